/*
 * Parses the group info JSON and copies it onto the activity's chatInfo through applyChatInfo,
 * creating that object first if needed. In refresh mode it stops there. Otherwise it records a
 * join notice as the last message with the current time, saves the group, messages the members and
 * opens the conversation. Bad JSON falls back to the same toast as a missing reply.
 */
package unnamed;

import android.widget.Toast;

import User.ChatInfo;
import User.UserInfo;

import com.brirara.koudaifudao.QRCodeActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群资料应答：refresh 时只显示；加群后存库、通知成员并进入会话
 */
public class QRCodeChatInfoCallback extends UserInfoListener {
	QRCodeActivity activity;
	boolean refresh;

	public QRCodeChatInfoCallback(QRCodeActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void finish() {
		Toast.makeText(activity, "无法获取辅导信息", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void finish(String messageJson) {
		JSONObject chatObj;
		try {
			chatObj = new JSONObject(messageJson);
		} catch (JSONException e) {
			finish();
			return;
		}
		// applyChatInfo writes into activity.chatInfo, so that object must exist before the call.
		if (activity.chatInfo == null) {
			activity.chatInfo = new ChatInfo();
		}
		activity.applyChatInfo(chatObj);
		if (refresh) {
			return;
		}
		ChatInfo chatInfo = activity.chatInfo;
		chatInfo.LastContent = "我加入了该辅导群";
		chatInfo.Timer = System.currentTimeMillis();
		try {
			MyAppLication.chatDao.createOrUpdate(chatInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UserInfo user = QRCodeActivity.getCurrentUser(activity);
		MyAppLication.sendMessage(activity.buildMessageBody(false, chatObj.toString()), user.Userid + "",
				activity.getMemberIds(), activity);
		QRCodeEnterChatListener.openChat(activity, chatInfo.ChatId);
	}
}
