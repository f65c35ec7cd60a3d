/*
 * Guesses the soft keyboard state from changes in this layout's height and reports it to the
 * listener set with setOnkbdStateListener; it depends on the window resizing when the keyboard
 * opens.
 */
package com.brirara.koudaifudao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据高度变化判断软键盘弹出(-3)或隐藏(-2)
 */
public class ResizeLayout extends RelativeLayout {
	public static final int KEYBOARD_HIDE = -2;
	public static final int KEYBOARD_SHOW = -3;

	private onKybdsChangeListener mListener;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 高度缩小超过 100 像素视为软键盘弹出
		if (mListener == null || oldh == 0 || Math.abs(oldh - h) < 100) {
			return;
		}
		mListener.onKeyBoardStateChange(h < oldh ? KEYBOARD_SHOW : KEYBOARD_HIDE);
	}
}
