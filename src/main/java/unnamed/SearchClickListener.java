package unnamed;

import User.UserInfo;

import android.content.Intent;
import android.view.View;

import chat.activity.SearchActivity;

import com.brirara.koudaifudao.GroupChatAddActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请页搜索：带上已选中的人打开搜索，选中的结果以请求码 9 返回
 */
public class SearchClickListener implements View.OnClickListener {
	GroupChatAddActivity activity;

	public SearchClickListener(GroupChatAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ArrayList<UserInfo> selected = new ArrayList<UserInfo>();
		List<UserInfo> users = GroupChatAddActivity.getUserList(activity);
		for (UserInfo user : users) {
			if ("1".equals(user.getTag())) {
				selected.add(user);
			}
		}
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.putExtra("mList", selected);
		activity.startActivityForResult(intent, 9);
	}
}
