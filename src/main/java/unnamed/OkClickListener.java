/*
 * One confirm button shared by three screens; the constructor that ran decides the mode. onClick
 * checks the photo pages first, then chat starting, then group invite. Group invite needs a
 * selection and either asks for approval or invites directly. Chat starting loads the local user,
 * then goes to host selection, an existing two-person chat, or chat creation.
 */
package unnamed;

import User.UserInfo;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import chat.activity.ChatActivity;
import chat.activity.SelectHostActivity;
import chat.entity.SelectChatUserInfoEntity;

import com.brirara.koudaifudao.GroupChatAddActivity;
import com.brirara.koudaifudao.MessageActivity;
import com.brirara.showimg.ShowAllPhoto;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请页确定：群要验证且自己不是群主时请群主拉人，否则直接邀请。
 * 发起聊天页确定：辅导先去选主持人；聊天只选一人且已有两人会话时直接进入，否则由自己管理建群。
 * 旧相册图片页完成：关掉相册各页
 */
public class OkClickListener implements View.OnClickListener {
	GroupChatAddActivity activity;
	ChatActivity chatActivity;
	ShowAllPhoto showAllPhoto;

	public OkClickListener(GroupChatAddActivity activity) {
		this.activity = activity;
	}

	public OkClickListener(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	public OkClickListener(ShowAllPhoto showAllPhoto) {
		this.showAllPhoto = showAllPhoto;
	}

	@Override
	public void onClick(View v) {
		// Only one of the three fields is set.
		if (showAllPhoto != null) {
			// 选好的图留在 SelectedImages.items，关掉相册各页
			for (android.app.Activity a : AppActivities.activities) {
				a.finish();
			}
			// Clearing the list stops these pages from being finished again later.
			AppActivities.activities.clear();
			return;
		}
		if (chatActivity != null) {
			startChat();
			return;
		}
		if (GroupChatAddActivity.getSelectedUsers().isEmpty()) {
			Toast.makeText(activity, "请选择好友", Toast.LENGTH_SHORT).show();
			return;
		}
		// Approval messages are sent only when the group's JoinVerify is 1 and the current
		// member's role, at myIndex in members, is not 2.
		if (activity.currentChat.JoinVerify == 1 && activity.members.get(activity.myIndex).MemberRole != 2) {
			activity.sendSelectedMessages();
		} else {
			activity.inviteMembers();
		}
	}

	private void startChat() {
		List<SelectChatUserInfoEntity> selected = ChatActivity.unregisterConnectionReceiver();
		if (selected.isEmpty()) {
			Toast.makeText(chatActivity, "请选择好友", Toast.LENGTH_SHORT).show();
			return;
		}
		UserInfo me = null;
		try {
			// The first row of the local user table is taken as the current user. A query failure
			// or an empty table ends the click without any message.
			me = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (me == null) {
			return;
		}
		chatActivity.currentUser = me;
		ChatActivity.setUserId(chatActivity, String.valueOf(me.Userid));
		// For "coach" and "tutoring", the current user is put first in the list, followed by the
		// selected friends.
		if (chatActivity.type.equals("coach") || chatActivity.type.equals("tutoring")) {
			SelectChatUserInfoEntity self = new SelectChatUserInfoEntity();
			self.setUserID(me.Userid);
			self.setUserName(me.NickName);
			self.setUserImage(me.Avatar);
			self.setUserTag(me.UserRole);
			ArrayList<SelectChatUserInfoEntity> list = new ArrayList<SelectChatUserInfoEntity>();
			list.add(self);
			list.addAll(selected);
			Intent intent = new Intent(chatActivity, SelectHostActivity.class);
			intent.putExtra("type", chatActivity.type);
			intent.putExtra("list", list);
			intent.putExtra("ChatID", chatActivity.pid);
			chatActivity.startActivity(intent);
			return;
		}
		// If exactly one friend is chosen and a two-person chat with them already exists, that
		// chat is opened and this page closes.
		if (selected.size() == 1) {
			User.ChatInfo chat = chatActivity.findTwoPersonChat(selected.get(0).getUserID());
			if (chat != null) {
				Intent intent = new Intent(chatActivity, MessageActivity.class);
				intent.putExtra("chatID", chat.ChatId);
				chatActivity.startActivity(intent);
				chatActivity.finish();
				return;
			}
		}
		// Otherwise the current user becomes the managing user of the new chat.
		ChatActivity.setManageUserId(chatActivity, String.valueOf(me.Userid));
		chatActivity.createChat("正在创建...");
	}
}
