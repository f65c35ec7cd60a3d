/*
 * Fills the grade and subject labels on a user-details screen from a fetched profile; a null
 * profile leaves the labels as they were.
 */
package unnamed;

import User.UserInfo;

import com.brirara.koudaifudao.UserDetailsActivity;

/**
 * 老师资料：显示学段和学科
 */
public class AccountInfoCallback extends UserInfoListener {
	UserDetailsActivity activity;

	public AccountInfoCallback(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		activity.xueduanText.setText(userInfo.Grade);
		activity.xuekeText.setText(userInfo.Subject);
	}
}
