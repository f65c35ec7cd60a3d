/*
 * Draws the image clipped to the largest circle centred in the view by clipping the canvas to a
 * circular path around the normal ImageView drawing. The path is reused but rebuilt on every draw,
 * so size changes are picked up.
 */
package com.brirara.koudaifudao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 答题卡上的圆形题号底图
 */
public class AnswerSheetCircleImageView extends ImageView {
	private Path mPath = new Path();

	public AnswerSheetCircleImageView(Context context) {
		super(context);
	}

	public AnswerSheetCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the circular clip from affecting anything drawn after the image.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
