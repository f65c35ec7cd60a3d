/*
 * Reports the result of forwarding a notification from the user details page. It shows a failure
 * toast only for state 3 and ignores every other state.
 */
package unnamed;

import android.widget.Toast;

import com.brirara.koudaifudao.UserDetailsActivity;

/**
 * 通知转发的结果：网络失败（3）时提示
 */
public class NotificationCallback extends UserInfoListener {
	UserDetailsActivity activity;

	public NotificationCallback(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finish(int state) {
		if (state == 3) {
			Toast.makeText(activity, "通知发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}
