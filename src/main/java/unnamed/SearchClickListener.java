/*
 * Collects the users currently marked as selected on whichever screen built this listener. It
 * opens the search screen with them as the mList extra under request code 9, the same code
 * SearchItemClickListener returns.
 */
package unnamed;

import User.UserInfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import chat.activity.ChatActivity;
import chat.activity.SearchActivity;

import com.brirara.koudaifudao.GroupChatAddActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请页、发起聊天页搜索：带上已选中的人打开搜索，选中的结果以请求码 9 返回
 */
public class SearchClickListener implements View.OnClickListener {
	GroupChatAddActivity activity;
	ChatActivity chatActivity;

	public SearchClickListener(GroupChatAddActivity activity) {
		this.activity = activity;
	}

	public SearchClickListener(ChatActivity chatActivity) {
		this.chatActivity = chatActivity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<UserInfo> selected = new ArrayList<UserInfo>();
		// Only one of the two activity fields is set, depending on the constructor used.
		Activity from = activity != null ? activity : chatActivity;
		List<UserInfo> users = activity != null ? GroupChatAddActivity.getUserList(activity)
				: ChatActivity.getUsers(chatActivity);
		for (UserInfo user : users) {
			// Only users whose tag equals the string "1" count as selected; a null tag is skipped.
			if ("1".equals(user.getTag())) {
				selected.add(user);
			}
		}
		Intent intent = new Intent(from, SearchActivity.class);
		intent.putExtra("mList", selected);
		from.startActivityForResult(intent, 9);
	}
}
