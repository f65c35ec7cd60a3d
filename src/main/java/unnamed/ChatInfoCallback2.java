/*
 * When group info arrives it is kept on the user details screen and upserted into the local chat
 * table; when the request ends the screen opens the message page for that chatID.
 */
package unnamed;

import android.content.Intent;

import User.ChatInfo;

import com.brirara.koudaifudao.MessageActivity;
import com.brirara.koudaifudao.UserDetailsActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

/**
 * 会话资料：存进本地会话表后进入会话
 */
public class ChatInfoCallback2 implements ChatInfoListener {
	UserDetailsActivity activity;

	public ChatInfoCallback2(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChatInfo(ChatInfo chatInfo) {
		activity.chatInfo = chatInfo;
		try {
			// A failed save is only logged, and the chat page still opens.
			MyAppLication.chatDao.createOrUpdate(chatInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChatInfoFinished() {
		Intent intent = new Intent(activity, MessageActivity.class);
		intent.putExtra("chatID", activity.chatInfo.ChatId);
		activity.startActivity(intent);
	}
}
