/*
 * Opens the rename screen for the current chat, passing the chat id under "ChatID" and the
 * settings type under "coach".
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.ChatNameActivity;
import com.brirara.koudaifudao.GroupChatActivitySettings;

/**
 * 群设置：改群名
 */
public class ChatNameClickListener implements View.OnClickListener {
	GroupChatActivitySettings activity;

	public ChatNameClickListener(GroupChatActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ChatNameActivity.class);
		intent.putExtra("ChatID", GroupChatActivitySettings.getChatId());
		// getChatId is static and so reads shared class state, while getSettingsType is given this
		// activity instance to read from.
		intent.putExtra("coach", GroupChatActivitySettings.getSettingsType(activity));
		activity.startActivity(intent);
	}
}
