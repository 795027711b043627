/*
 * Merges a GridView's selection and click callbacks into one OnItemListener. setOnItemListener
 * installs both platform listeners. The selection listener remembers the last selected view and
 * position, so each new selection first reports the item being left and then the new one.
 */
package com.lorvirel.edu.lexue.frontend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView 的选中和点击交给 OnItemListener：离开的项、当前选中的项、无选中、点击
 */
public class MyGridView extends GridView {

	public interface OnItemListener {
		void onItemLastSelected(AdapterView<?> parent, View LastView, int position);

		void onItemCurrentSelected(AdapterView<?> parent, View currentView, int position);

		void onNothingSelected(AdapterView<?> parent, View LastView);

		void onItemClick(AdapterView<?> parent, View view, int position);
	}

	private View mLastView;
	private int mLastPosition = -1;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemListener(final OnItemListener listener) {
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mLastView != null) {
					listener.onItemLastSelected(parent, mLastView, mLastPosition);
				}
				listener.onItemCurrentSelected(parent, view, position);
				mLastView = view;
				mLastPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// The remembered view is passed on and may be null if nothing was selected before.
				// Clearing it stops the next selection from reporting a left item, while
				// mLastPosition keeps its old value.
				listener.onNothingSelected(parent, mLastView);
				mLastView = null;
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(parent, view, position);
			}
		});
	}
}
