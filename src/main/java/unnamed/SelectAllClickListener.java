/*
 * Hands the whole select-or-clear toggle to the adapter's selectAll; this listener keeps no state
 * of its own.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.GroupChatListActivity;

/**
 * 选择群聊：全选，已全选时全部取消
 */
public class SelectAllClickListener implements View.OnClickListener {
	GroupChatListActivity activity;

	public SelectAllClickListener(GroupChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adapter.selectAll();
	}
}
