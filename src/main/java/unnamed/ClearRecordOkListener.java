/*
 * Deletes this user's messages for the current chat through the content provider and blanks the
 * chat's last-message preview in memory and in the database. It then broadcasts an update action,
 * closes the dialog and confirms with a toast.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import User.ChatInfo;

import com.brirara.koudaifudao.GroupChatActivitySettings;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

/**
 * 清除聊天记录对话框：删去本群在本机的消息，会话列表的最后一条一并清空
 */
public class ClearRecordOkListener implements View.OnClickListener {
	GroupChatActivitySettings activity;
	AlertDialog dialog;

	public ClearRecordOkListener(GroupChatActivitySettings activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String chatId = GroupChatActivitySettings.getChatId();
		// Both room and user must match, so other accounts' history for the same room on this
		// device is kept.
		activity.getContentResolver().delete(XmppValuePairs.URI_CHAT_LOGS, "room_id=? AND _userId=?",
				new String[] { chatId, activity.currentUser.Userid + "" });
		activity.chatInfo.LastContent = "";
		try {
			ChatInfo row = MyAppLication.chatDao.queryForId(Integer.valueOf(chatId));
			// A chat with no stored row is skipped; the in-memory blanking above still applies.
			if (row != null) {
				row.LastContent = "";
				MyAppLication.chatDao.update(row);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		activity.sendBroadcast(new Intent("com.brirara.koudaifudao.action.ACTION_FOR_UPDATEMESSAGE"));
		dialog.dismiss();
		activity.showToast("聊天记录已清除");
	}
}
