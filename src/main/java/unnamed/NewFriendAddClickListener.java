/*
 * Opens AddFriendActivity from the new-friends page, which stays underneath on the back stack.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.AddFriendActivity;
import com.brirara.koudaifudao.NewFriendActivity;

/**
 * 新的朋友：去添加好友
 */
public class NewFriendAddClickListener implements View.OnClickListener {
	NewFriendActivity activity;

	public NewFriendAddClickListener(NewFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AddFriendActivity.class));
	}
}
