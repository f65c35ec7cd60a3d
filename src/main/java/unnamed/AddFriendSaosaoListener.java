/*
 * Opens CaptureActivity, the scan screen, from the add-friend screen with an explicit intent that
 * carries no extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.AddFriendActivity;
import com.brirara.koudaifudao.activity.CaptureActivity;

/**
 * 添加好友：扫一扫
 */
public class AddFriendSaosaoListener implements View.OnClickListener {
	AddFriendActivity activity;

	public AddFriendSaosaoListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, CaptureActivity.class));
	}
}
