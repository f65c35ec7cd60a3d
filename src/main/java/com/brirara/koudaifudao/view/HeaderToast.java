/*
 * Builds a toast view in code, a vertical box with an optional bold title above the message, and
 * shows it briefly at the top of the screen across its full width. show is the title-less form;
 * each call creates and shows a new Toast, so quick repeats queue up rather than replace one
 * another.
 */
package com.brirara.koudaifudao.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 显示在屏幕顶部的提示框, 可带标题
 */
public class HeaderToast {
	private Context mContext;

	public HeaderToast(Context context) {
		mContext = context;
	}

	public void show(String toast) {
		showWithCustomTitle(null, toast);
	}

	public void showWithCustomTitle(String title, String toast) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xee333333);
		// Padding is in raw pixels, not dp, so it looks smaller on denser screens.
		layout.setPadding(24, 16, 24, 16);
		// A null title skips the title row, which is the plain form that show uses.
		if (title != null) {
			TextView titleView = new TextView(mContext);
			titleView.setText(title);
			titleView.setTextColor(0xffffffff);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			layout.addView(titleView);
		}
		TextView textView = new TextView(mContext);
		textView.setText(toast);
		textView.setTextColor(0xffffffff);
		layout.addView(textView);
		Toast t = new Toast(mContext);
		t.setView(layout);
		t.setDuration(Toast.LENGTH_SHORT);
		// TOP with FILL_HORIZONTAL stretches the toast across the screen width at the top edge.
		t.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		t.show();
	}
}
