/*
 * Draws an ImageView clipped to a rounded rectangle with a 10dp corner radius, and reuses one Path
 * and one RectF for every frame so drawing allocates nothing.
 */
package com.brirara.message.testchatactivity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天气泡里的图片：圆角裁剪
 */
public class BubbleImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public BubbleImageView(Context context) {
		super(context);
	}

	public BubbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Converts 10 dp to pixels: on a density-2.0 screen the radius is 20 px.
		float radius = 10 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip limited to this view's own drawing.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
