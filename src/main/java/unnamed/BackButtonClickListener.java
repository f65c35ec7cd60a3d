/*
 * Back button on the group chat picker; finishing without setResult leaves the caller with the
 * default canceled result.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.GroupChatListActivity;

/**
 * 选择群聊：返回，不带结果
 */
public class BackButtonClickListener implements View.OnClickListener {
	GroupChatListActivity activity;

	public BackButtonClickListener(GroupChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
