/*
 * Draws the image clipped to a rounded rectangle the size of the view. onSizeChanged rebuilds the
 * path and onDraw applies it around the superclass drawing. The canvas state is saved and
 * restored, so the clip doesn't affect later drawing.
 */
package com.ralrora.zhongju.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片按 6dp 圆角矩形裁剪后绘制
 */
public class RoundAngleImageView extends ImageView {
	private Path clipPath = new Path();
	private float radius;

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Corner radius in pixels: 6 dp times density, e.g. 18 px at density 3.
		radius = 6 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Reset first so the previous size's rectangle isn't kept in the path.
		clipPath.reset();
		clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
