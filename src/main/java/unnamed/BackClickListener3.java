/*
 * Back button on the group settings screen; a click just finishes that activity and returns to the
 * previous screen.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.GroupChatActivitySettings;

/**
 * 群设置：返回
 */
public class BackClickListener3 implements View.OnClickListener {
	GroupChatActivitySettings activity;

	public BackClickListener3(GroupChatActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
