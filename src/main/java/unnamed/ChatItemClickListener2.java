/*
 * Toggles selection of a contact in the chat creation list, with the user's tag "1" as the
 * selected mark. Selecting builds an entity, records it on the activity, adds an avatar view
 * before the last child of the selected strip and scrolls to the end; unselecting clears the tag
 * and removes that user's avatar view.
 */
package unnamed;

import User.UserInfo;

import android.view.View;
import android.widget.AdapterView;

import chat.activity.ChatActivity;
import chat.entity.SelectChatUserInfoEntity;
import chat.view.hlistview.MyLinearLayout;

/**
 * 发起聊天：点一人选中（头像加进已选横排）或取消选中
 */
public class ChatItemClickListener2 implements AdapterView.OnItemClickListener {
	ChatActivity activity;

	public ChatItemClickListener2(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserInfo user = (UserInfo) ChatActivity.getUsers(activity).get(position);
		UserListAdapter adapter = ChatActivity.getAdapter(activity);
		if ("1".equals(user.getTag())) {
			user.setTag("0");
			adapter.unselect(position);
			activity.removeSelectedView(user.Userid, activity);
		} else {
			SelectChatUserInfoEntity entity = new SelectChatUserInfoEntity();
			entity.setUserImage(user.getAvatar());
			entity.setUserName(user.getNickName());
			entity.setUserID(user.getUserid());
			entity.setUserTag(user.getUserRole());
			ChatActivity.setSelectedEntity(activity, entity);
			ChatActivity.unregisterConnectionReceiver().add(entity);
			user.setTag("1");
			adapter.selectItem(position);
			MyLinearLayout avatar = new MyLinearLayout(activity, user.getUserid());
			avatar.bindUser(user.getAvatar(), user.getUserRole());
			avatar.setOnClickListener(new SelectedLayoutClickListener(activity));
			// Inserted at child count minus 1 so the last child stays last; with 3 children the
			// avatar goes to index 2.
			activity.imageLayout.addView(avatar, activity.imageLayout.getChildCount() - 1);
			// Posted, so the scroll runs after the new view has been laid out.
			ChatActivity.getScrollView(activity).post(new ScrollToEndRunnable(activity));
		}
		adapter.notifyDataSetChanged();
	}
}
