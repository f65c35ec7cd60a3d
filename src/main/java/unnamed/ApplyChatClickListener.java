/*
 * From group settings, opens ValidateActivity for the current group, passing the group id from the
 * static getChatId under the "Room_Id" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.GroupChatActivitySettings;
import com.brirara.koudaifudao.ValidateActivity;

/**
 * 群设置：加群申请列表
 */
public class ApplyChatClickListener implements View.OnClickListener {
	GroupChatActivitySettings activity;

	public ApplyChatClickListener(GroupChatActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ValidateActivity.class);
		intent.putExtra("Room_Id", GroupChatActivitySettings.getChatId());
		activity.startActivity(intent);
	}
}
