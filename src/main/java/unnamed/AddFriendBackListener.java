/*
 * Back button on the add-friend screen; a click just finishes the activity and returns to the
 * previous screen.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.AddFriendActivity;

/**
 * 添加好友：返回
 */
public class AddFriendBackListener implements View.OnClickListener {
	AddFriendActivity activity;

	public AddFriendBackListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
