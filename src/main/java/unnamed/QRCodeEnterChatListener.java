/*
 * Decides what entering a group from its QR code means for the current user. Members go straight
 * to the conversation. For groups that need verification, a request message goes to the teacher.
 * Anyone else applies through the server. openChat is shared with the callback that completes a
 * join.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import User.ChatInfo;
import User.UserInfo;

import com.brirara.koudaifudao.QRCodeActivity;

import gestureApplication.MyAppLication;

/**
 * 群二维码“进入该辅导群”：成员直接进会话；需验证的群通知老师；否则申请加入
 */
public class QRCodeEnterChatListener implements View.OnClickListener {
	QRCodeActivity activity;

	public QRCodeEnterChatListener(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ChatInfo chatInfo = activity.chatInfo;
		UserInfo user = QRCodeActivity.getCurrentUser(activity);
		if (chatInfo == null || chatInfo.Members == null || user == null) {
			Toast.makeText(activity, "无法获取辅导信息", Toast.LENGTH_SHORT).show();
			return;
		}
		// A member count of 0 is treated as a disbanded group, and the check runs before the
		// membership loop.
		if (chatInfo.MemberCount == 0) {
			Toast.makeText(activity, "该辅导群已解散", Toast.LENGTH_SHORT).show();
			return;
		}
		for (ChatInfo.Member member : chatInfo.Members) {
			if (member.UserInfo.Userid == user.Userid) {
				openChat(activity, chatInfo.ChatId);
				return;
			}
		}
		// With JoinVerify equal to 1, only a request message is sent; the user is not added here.
		if (chatInfo.JoinVerify == 1) {
			MyAppLication.sendMessage(activity.buildMessageBody(true, null), user.Userid + "",
					activity.getTeacherId() + ",", activity);
			Toast.makeText(activity, "等待房主验证", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.requestUserInfo(user.Userid + "", chatInfo.ChatId + "",
				"http://api.tutorapp.example/Chat/ApplyJoin");
	}

	// 旧版会话页按类名启动
	static void openChat(QRCodeActivity activity, int chatId) {
		Intent intent = new Intent().setClassName(activity, "com.brirara.koudaifudao.MessageActivity");
		intent.putExtra("chatID", chatId);
		activity.startActivity(intent);
		// The QR screen finishes, so pressing back in the conversation does not return to it.
		activity.finish();
	}
}
