/*
 * Handles a tap on an avatar in the chosen-contacts row. The view's id is treated as a user id:
 * matching users get tag "0" and are unselected in the adapter, the avatar view is removed, and
 * the list is redrawn.
 */
package unnamed;

import User.UserInfo;

import android.view.View;

import chat.activity.ChatActivity;

import java.util.List;

/**
 * 发起聊天：点已选横排里的头像，取消选中此人
 */
public class SelectedLayoutClickListener implements View.OnClickListener {
	ChatActivity activity;

	public SelectedLayoutClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		List<UserInfo> users = ChatActivity.getUsers(activity);
		UserListAdapter adapter = ChatActivity.getAdapter(activity);
		// The loop continues past a match, so every row with that id is cleared, not just the
		// first.
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).Userid == v.getId()) {
				users.get(i).setTag("0");
				adapter.unselect(i);
			}
		}
		activity.removeSelectedView(v.getId(), activity);
		adapter.notifyDataSetChanged();
	}
}
