/*
 * Draws three dots in a row with one enlarged at a time, the enlarged one picked from the wall
 * clock so the animation needs no stored state; each draw schedules the next one 200 ms later
 * while the view is visible.
 */
package com.brirara.koudaifudao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中指示：三个依次放大的圆点，可见时循环重绘
 */
public class AVLoadingIndicatorView extends View {
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x2c, 0xd2, 0xca));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 40 dp wide and a third of that tall, so each dot gets a square cell; e.g. at
		// density 2 that is 80 by 26 px.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size / 3, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / 3f, r = Math.min(w, getHeight()) / 2f;
		// Moves to the next dot every 200 ms and wraps after three, so a full cycle takes 600 ms.
		int step = (int) (System.currentTimeMillis() / 200 % 3);
		for (int i = 0; i < 3; i++) {
			canvas.drawCircle(w * i + w / 2, getHeight() / 2f, i == step ? r : r * 0.6f, paint);
		}
		// Once the view is not VISIBLE no further redraw is scheduled, which ends the loop.
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(200);
		}
	}
}
