/*
 * Copies the unread count onto TestActivity and shows the "N new messages" bubble when the count
 * is positive. The JSON callback does nothing.
 */
package unnamed;

import android.view.View;

import chat.activity.TestActivity;

import java.util.List;

/**
 * 旧版朋友圈：未读消息到达，显示条数气泡
 */
public class MessageCountListener implements MessageListener {
	TestActivity activity;

	public MessageCountListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessageList(List list) {
		activity.unreadCount = list.size();
		// A count of zero leaves the bubble's visibility as it was, so hiding the bubble is left
		// to other code, such as NotiClickListener's click.
		if (activity.unreadCount > 0) {
			TestActivity.getNotiNumView(activity).setText(activity.unreadCount + "条新消息");
			TestActivity.getNotiLayout(activity).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onMessageJson(String json) {
	}
}
