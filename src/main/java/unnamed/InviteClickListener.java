/*
 * Handles the button on a user's profile. For a friend it opens the existing two-person chat or
 * creates one; for anyone else it sends a friend request.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import User.ChatInfo;

import com.brirara.koudaifudao.MessageActivity;
import com.brirara.koudaifudao.UserDetailsActivity;

/**
 * 用户资料：好友则邀请辅导（进入或新建两人会话），否则申请加好友并通知对方
 */
public class InviteClickListener implements View.OnClickListener {
	UserDetailsActivity activity;

	public InviteClickListener(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.userInfo.IsFriend == 1) {
			// A null result means there is no private chat with this user yet, so one is created
			// instead of opened.
			ChatInfo chat = activity.findPrivateChat(activity.userInfo.Userid);
			if (chat != null) {
				Intent intent = new Intent(activity, MessageActivity.class);
				intent.putExtra("chatID", chat.ChatId);
				activity.startActivity(intent);
			} else {
				activity.createChat(activity.myUserInfo.Userid, activity.userInfo.Userid);
			}
		} else {
			FriendApplyCallback.apply(activity, activity.myUserInfo.Userid, activity.userInfo.Userid);
			// The label changes as soon as the request is sent, without waiting for the server's
			// reply.
			activity.submitText.setText("已发送申请");
		}
	}
}
