/*
 * Draws an ImageView's content clipped to a rounded rectangle the size of the view. The radius
 * comes from setCornerRadius, which also asks for a redraw.
 */
package com.lorvirel.edu.lexue.frontend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {
	private float mCornerRadius;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCornerRadius(float radius) {
		mCornerRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw so it follows size changes. With the default radius of
		// 0 the clip is a plain rectangle.
		mPath.reset();
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}
}
