/*
 * Opens the viewed user's home page, passing that user's info under "user" and both the current
 * and the other user's ids as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.UserDetailsActivity;

/**
 * 用户资料：进入对方的主页（课件）
 */
public class CoursewareClickListener implements View.OnClickListener {
	UserDetailsActivity activity;

	public CoursewareClickListener(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 旧版主页按类名启动
		Intent intent = new Intent().setClassName(activity, "com.brirara.koudaifudao.HomePageActivity");
		// A custom object passed as an extra must be Serializable or Parcelable.
		intent.putExtra("user", activity.userInfo);
		intent.putExtra("currentUserId", activity.myUserInfo.Userid);
		intent.putExtra("otherUserId", activity.userInfo.Userid);
		activity.startActivity(intent);
	}
}
