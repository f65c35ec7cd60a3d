/*
 * Closes the user details screen when its back control is clicked, by finishing the activity
 * passed in at construction.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.UserDetailsActivity;

/**
 * 用户资料：返回
 */
public class BackClickListener8 implements View.OnClickListener {
	UserDetailsActivity activity;

	public BackClickListener8(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
