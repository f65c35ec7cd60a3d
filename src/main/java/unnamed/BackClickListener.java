/*
 * One back-button listener shared by three screens; the constructor that ran decides which screen,
 * and the other two target fields stay null.
 */
package unnamed;

import android.view.View;

import chat.activity.ChatActivity;
import chat.activity.TestActivity;

import com.brirara.koudaifudao.GroupChatAddActivity;

/**
 * 邀请页、发起聊天页返回：清掉选中再关闭
 */
public class BackClickListener implements View.OnClickListener {
	GroupChatAddActivity activity;
	ChatActivity chatActivity;
	TestActivity testActivity;

	public BackClickListener(GroupChatAddActivity activity) {
		this.activity = activity;
	}

	public BackClickListener(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	public BackClickListener(TestActivity testActivity) {
		this.testActivity = testActivity;
	}

	@Override
	public void onClick(View v) {
		// Checked in order: the feed screen finishes directly, the chat screen first clears the
		// collection returned by unregisterConnectionReceiver and its adapter's selection, and the
		// group-add screen first clears its adapter's selection.
		if (testActivity != null) {
			testActivity.finish();
			return;
		}
		if (chatActivity != null) {
			ChatActivity.unregisterConnectionReceiver().clear();
			ChatActivity.getAdapter(chatActivity).clearSelection();
			chatActivity.finish();
			return;
		}
		GroupChatAddActivity.getAdapter(activity).clearSelection();
		activity.finish();
	}
}
