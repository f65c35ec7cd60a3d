/*
 * Closes the new-friends page when its back button is tapped, returning to the previous screen.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.NewFriendActivity;

/**
 * 新的朋友：返回
 */
public class NewFriendBackClickListener implements View.OnClickListener {
	NewFriendActivity activity;

	public NewFriendBackClickListener(NewFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
