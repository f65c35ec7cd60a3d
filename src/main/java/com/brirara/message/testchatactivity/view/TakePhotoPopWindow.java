/*
 * Builds a bottom popup in code: a white vertical column of three full-width buttons that all
 * share the caller's click listener, which tells them apart through the public button fields. The
 * window spans the screen width, wraps its height, and is focusable, with a half-transparent dark
 * background drawable.
 */
package com.brirara.message.testchatactivity.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 底部弹出：拍照、从相册选择、取消，点哪个都交给传入的 listener
 */
public class TakePhotoPopWindow extends PopupWindow {
	public Button takePhotoButton;
	public Button pickPhotoButton;
	public Button cancelButton;

	public TakePhotoPopWindow(Activity context, View.OnClickListener listener) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		takePhotoButton = addButton(layout, "拍照", listener);
		pickPhotoButton = addButton(layout, "从相册选择", listener);
		cancelButton = addButton(layout, "取消", listener);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		// Focusable so that the popup takes key input such as Back.
		setFocusable(true);
	}

	/**
	 * Appends a full-width, wrap-height button to the column and returns it so the constructor can
	 * keep a reference to it.
	 */
	private Button addButton(LinearLayout layout, String text, View.OnClickListener listener) {
		Button button = new Button(layout.getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}
}
