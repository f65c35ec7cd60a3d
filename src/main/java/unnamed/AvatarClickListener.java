/*
 * Opens UserDetailsActivity for the activity's current user, passing the user object under the
 * "user" extra, which requires it to be Parcelable or Serializable.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import chat.activity.TestActivity;

import com.brirara.koudaifudao.UserDetailsActivity;

/**
 * 旧版朋友圈：点自己的头像，打开自己的资料
 */
public class AvatarClickListener implements View.OnClickListener {
	TestActivity activity;

	public AvatarClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, UserDetailsActivity.class);
		intent.putExtra("user", activity.userInfo);
		activity.startActivity(intent);
	}
}
