/*
 * A ProgressBar in the horizontal style whose range is fixed at 0 to 100, so callers can pass a
 * percentage straight to setProgress.
 */
package com.brirara.message.testchatactivity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载进度条（横向，0–100）
 */
public class PageProgressView extends ProgressBar {

	public PageProgressView(Context context) {
		this(context, null);
	}

	public PageProgressView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}
}
