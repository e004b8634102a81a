/*
 * Clips a NetworkImageView's drawing to the largest circle centred in the view, and recomputes
 * that circle on every draw.
 */
package com.solrirel.jupinapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** 圆形头像；给了网址时像 NetworkImageView 一样加载，否则留住调用者设置的图片 */
public class CircleImageView extends NetworkImageView {
	private final Path path = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 没有网址时，NetworkImageView 会在每次布局时清掉图片 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getImageURL() != null) {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		// The radius is half the shorter side; for example, a 120×80 view gives centre (60, 40)
		// and radius 40, so the circle touches the two long edges.
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Saving before the clip and restoring after it limits the circle to this view's own
		// drawing, not to whatever the canvas draws later.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
