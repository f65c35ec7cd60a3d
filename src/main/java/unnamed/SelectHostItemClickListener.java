/*
 * Marks the clicked member as the chosen host. The adapter's selected position is updated and
 * invalidated so rows redraw, the name label shows the member, and the member's id becomes the
 * manage user id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import chat.activity.SelectHostActivity;
import chat.entity.SelectChatUserInfoEntity;

/**
 * 选择主持人：点中的人做辅导老师
 */
public class SelectHostItemClickListener implements AdapterView.OnItemClickListener {
	SelectHostActivity activity;

	public SelectHostItemClickListener(SelectHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the members list directly.
		SelectChatUserInfoEntity member = (SelectChatUserInfoEntity) SelectHostActivity
				.getMembers(activity).get(position);
		SelectHostActivity.getHostAdapter(activity).setSelectedPosition(position);
		SelectHostActivity.getHostAdapter(activity).notifyDataSetInvalidated();
		SelectHostActivity.getNameView(activity).setText(member.getUserName());
		SelectHostActivity.setManageUserId(activity, member.getUserID());
	}
}
