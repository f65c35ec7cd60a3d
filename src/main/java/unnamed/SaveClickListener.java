/*
 * One listener serves two screens, chosen by the constructor used. Built with the group chat list,
 * it reports the selection with result 20. Otherwise it writes the three privacy toggles to the
 * permission preferences and closes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.brirara.koudaifudao.GroupChatListActivity;
import com.brirara.koudaifudao.SetUpPermissionActivity;

/**
 * 隐私设置：保存选择；选择群聊：把选中的公众号和群数交回隐私设置（结果 20）
 */
public class SaveClickListener implements View.OnClickListener {
	SetUpPermissionActivity activity;

	public SaveClickListener(SetUpPermissionActivity activity) {
		this.activity = activity;
	}

	GroupChatListActivity chatList;

	public SaveClickListener(GroupChatListActivity chatList) {
		this.chatList = chatList;
	}

	@Override
	public void onClick(View v) {
		// chatList is set only by the second constructor, so a non-null value selects the group
		// chat branch.
		if (chatList != null) {
			boolean isSelectFriend = false;
			int groups = 0;
			for (int position : chatList.adapter.selected) {
				// Rows whose MemberCount is -1 set isSelectFriend instead of counting as groups.
				// For example, selected rows with counts -1, 5 and 3 give isSelectFriend true and
				// selectGroupCount 2.
				if (chatList.chatInfos.get(position).MemberCount == -1) {
					isSelectFriend = true;
				} else {
					groups++;
				}
			}
			Intent data = new Intent();
			data.putExtra("isSelectFriend", isSelectFriend);
			data.putExtra("selectGroupCount", groups);
			chatList.setResult(20, data);
			chatList.finish();
			return;
		}
		SharedPreferences.Editor editor = activity.getSharedPreferences("permission", Context.MODE_PRIVATE).edit();
		editor.putBoolean("open", SetUpPermissionActivity.isOpenSelected(activity));
		editor.putBoolean("hide", SetUpPermissionActivity.isHideSelected(activity));
		editor.putBoolean("noGroup", SetUpPermissionActivity.isNoGroupSelected(activity));
		// commit writes synchronously, before the toast is shown and the activity finishes.
		editor.commit();
		Toast.makeText(activity, "已保存", Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
