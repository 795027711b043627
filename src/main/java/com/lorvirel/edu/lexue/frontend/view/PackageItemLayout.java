/*
 * Root layout of a product item whose setShowPriceTag shows or removes its item_tag child. The
 * child is looked up on each call, so the call does nothing when that child is absent.
 */
package com.lorvirel.edu.lexue.frontend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvirel.edu.lexue.frontend.hongen.english.R;

/**
 * 产品项的根布局，含价格签 item_tag
 */
public class PackageItemLayout extends RelativeLayout {

	public PackageItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowPriceTag(boolean show) {
		View tag = findViewById(R.id.item_tag);
		if (tag != null) {
			tag.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
