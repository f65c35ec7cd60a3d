package unnamed;

import android.view.View;

import com.brirara.koudaifudao.GroupChatAddActivity;

/**
 * 邀请页返回：清掉选中再关闭
 */
public class BackClickListener implements View.OnClickListener {
	GroupChatAddActivity activity;

	public BackClickListener(GroupChatAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GroupChatAddActivity.getAdapter(activity).clearSelection();
		activity.finish();
	}
}
