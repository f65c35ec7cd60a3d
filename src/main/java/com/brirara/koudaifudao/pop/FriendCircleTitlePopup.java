/*
 * A popup bar with like/unlike and comment actions for a post, shown to the left of its anchor and
 * centered on it vertically.
 */
package com.brirara.koudaifudao.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirara.koudaifudao.R;

/**
 * 朋友圈动态的“点赞/取消 | 评论”弹出条，显示在触发按钮左侧
 */
public class FriendCircleTitlePopup extends PopupWindow {

	public FriendCircleTitlePopup(Context context, int width, int height, String zanText,
			View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.friendcircle_title_popup, null);
		((TextView) view.findViewById(R.id.zan_text)).setText(zanText);
		// Both areas share one listener, so the caller tells them apart by view id.
		view.findViewById(R.id.zan_layouts).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.comm_layout).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		// A transparent background drawable lets outside touches dismiss the popup on older
		// platform versions.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// x is the anchor's left edge minus the popup width; y centers the popup on the anchor,
		// e.g. popup height 60 and anchor height 40 at y 500 gives 500 - 10 = 490.
		showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, location[0] - getWidth(),
				location[1] - (getHeight() - anchor.getHeight()) / 2);
	}
}
