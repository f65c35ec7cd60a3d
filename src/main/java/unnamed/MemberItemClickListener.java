/*
 * Handles taps in two grids. In group settings, the add tile opens the invite page, the delete
 * tile toggles delete mode, and a tap on a member either removes that member or opens their
 * profile. On the invite page, a tap selects or unselects a person. Each constructor sets one
 * activity and leaves the other null, and onItemClick picks the mode by which one is set.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import User.ChatInfo;
import User.UserInfo;

import chat.entity.SelectChatUserInfoEntity;
import chat.view.hlistview.MyLinearLayout;

import com.brirara.koudaifudao.GroupChatActivitySettings;
import com.brirara.koudaifudao.GroupChatAddActivity;

/**
 * 群设置的成员格子：添加进邀请页，删除切换删除状态；删除状态下点成员请出本群，否则看资料。
 * 邀请页：点一人选中（头像加进已选横排）或取消选中
 */
public class MemberItemClickListener implements AdapterView.OnItemClickListener {
	GroupChatActivitySettings activity;
	GroupChatAddActivity addActivity;

	public MemberItemClickListener(GroupChatActivitySettings activity) {
		this.activity = activity;
	}

	public MemberItemClickListener(GroupChatAddActivity addActivity) {
		this.addActivity = addActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (addActivity != null) {
			toggleUser(position);
			return;
		}
		ChatInfo.Member member = (ChatInfo.Member) activity.memberAdapter.getItem(position);
		int userId = member.UserInfo.Userid;
		// Recorded for every tap, including taps on the add and delete tiles.
		activity.selectedPosition = position;
		// -100 and -200 are the user ids of the add tile and the delete tile.
		if (userId == -100) {
			// 邀请页按类名启动
			Intent intent = new Intent().setClassName(activity, "com.brirara.koudaifudao.GroupChatAddActivity");
			// The invite page receives the settings type, the chat id and this user's index in the
			// member list.
			intent.putExtra("scatch", GroupChatActivitySettings.getSettingsType(activity));
			intent.putExtra("ChatID", GroupChatActivitySettings.getChatId());
			intent.putExtra("myIndex", activity.selfIndex);
			activity.startActivity(intent);
		} else if (userId == -200) {
			activity.memberAdapter.deleteMode = !activity.memberAdapter.deleteMode;
			activity.memberAdapter.notifyDataSetChanged();
		} else if (activity.memberAdapter.deleteMode) {
			// In delete mode, a tap on the current user does nothing, so no one can remove
			// themselves here.
			if (userId == activity.currentUser.Userid) {
				return;
			}
			activity.targetMember = member;
			ExitChatClickListener.removeMember(activity, userId, 3);
		} else {
			UserViews.openDetails(activity, member.UserInfo);
		}
	}

	/**
	 * A user's tag of "1" marks them selected; anything else means unselected. Selecting adds an
	 * entry to the shared selected list, marks the adapter row and adds an avatar. Unselecting
	 * reverses these steps through the adapter and removeSelectedById.
	 */
	private void toggleUser(int position) {
		GroupChatAddActivity a = addActivity;
		UserInfo user = (UserInfo) GroupChatAddActivity.getUserList(a).get(position);
		UserListAdapter adapter = GroupChatAddActivity.getAdapter(a);
		if ("1".equals(user.getTag())) {
			user.setTag("0");
			adapter.unselect(position);
			a.removeSelectedById(user.Userid, a);
		} else {
			SelectChatUserInfoEntity entity = new SelectChatUserInfoEntity();
			entity.setUserImage(user.getAvatar());
			entity.setUserName(user.getNickName());
			entity.setUserID(user.getUserid());
			entity.setUserTag(user.getUserRole());
			GroupChatAddActivity.setSelectedEntity(a, entity);
			GroupChatAddActivity.getSelectedUsers().add(entity);
			user.setTag("1");
			adapter.select(position);
			MyLinearLayout avatar = new MyLinearLayout(a, user.getUserid());
			avatar.showAvatar(user.getAvatar(), user.getUserRole());
			// Inserting at childCount - 1 keeps the last child at the end; with three children,
			// the avatar goes in at index 2.
			a.imageLayout.addView(avatar, a.imageLayout.getChildCount() - 1);
			// The scroll is posted so it runs after the new avatar has been laid out.
			GroupChatAddActivity.getSelectedScroll(a).post(new ScrollToEndRunnable(a));
		}
		adapter.notifyDataSetChanged();
	}
}
