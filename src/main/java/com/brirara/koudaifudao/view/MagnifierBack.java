/*
 * Paints a ruled background. It fills the view with a pale colour, then draws horizontal and
 * vertical lines spaced 50 × DrawBoardActivity.scale pixels apart, with a stroke width set by the
 * same scale.
 */
package com.brirara.koudaifudao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brirara.koudaifudao.activity.DrawBoardActivity;

public class MagnifierBack extends FrameLayout {
	Paint paint = new Paint();

	public MagnifierBack(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(228, 226, 211));
		paint.setStrokeWidth(DrawBoardActivity.scale);
		// FrameLayout skips onDraw by default, so without this the grid would never be painted.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// The spacing is rounded to two decimals: a scale of 1.5 gives 75.0 px. The loops below
		// add it and then truncate, so a spacing under 1 would stop them advancing.
		float scale_50 = Math.round(50 * DrawBoardActivity.scale * 100) / 100f;
		canvas.drawColor(Color.rgb(255, 253, 238));
		int i = 0;
		while (i < height) {
			// The counter is advanced before drawing, so the first line sits one spacing in from
			// the edge, not at 0.
			i = (int) (i + scale_50);
			canvas.drawLine(0, i, width, i, paint);
			int j = 0;
			while (j < width) {
				j = (int) (j + scale_50);
				canvas.drawLine(j, 0, j, height, paint);
			}
		}
	}

}
