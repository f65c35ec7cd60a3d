/*
 * Clear-history row in chat settings: the click only asks the activity to show its confirmation
 * dialog, and nothing is deleted here.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.GroupChatActivitySettings;

/**
 * 群设置：清除聊天记录
 */
public class ChatRecordClickListener implements View.OnClickListener {
	GroupChatActivitySettings activity;

	public ChatRecordClickListener(GroupChatActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showClearRecordDialog();
	}
}
