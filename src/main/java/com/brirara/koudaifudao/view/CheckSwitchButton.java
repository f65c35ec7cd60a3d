/*
 * A CheckBox that paints itself as a switch: a rounded track in one color when checked and another
 * when not, with a white knob at the right or left end. The standard box and background are
 * removed in the constructor so only this drawing shows, while the checked state itself is kept by
 * CheckBox.
 */
package com.brirara.koudaifudao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：选中为绿色滑块在右，未选中为灰色滑块在左
 */
public class CheckSwitchButton extends CheckBox {
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF rect = new RectF();

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
		setBackgroundDrawable(null);
		// A minimum size of 52 by 30 dp keeps the switch visible even when it has no text.
		setMinimumWidth((int) (52 * getResources().getDisplayMetrics().density));
		setMinimumHeight((int) (30 * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is half the height, giving fully round ends; the knob centre sits one
		// radius in from the chosen edge and its radius is 3 px smaller, leaving a 3 px rim of
		// track around it.
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(isChecked() ? Color.rgb(0x2c, 0xd2, 0xca) : Color.rgb(0xcc, 0xcc, 0xcc));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 3, paint);
	}
}
