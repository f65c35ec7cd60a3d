/*
 * Handles the startup account check: both finish overloads end by calling checkAppUpdate, so
 * startup goes on whatever the reply.
 */
package unnamed;

import gestureApplication.MyAppLication;

import com.brirara.koudaifudao.FirstLoginActivity;

import java.sql.SQLException;

/**
 * 启动时的账号状态：被禁止（1024）的账号清掉本地登录用户，之后照常检查更新
 */
public class UserStatusCallback extends UserInfoListener {
	FirstLoginActivity activity;

	public UserStatusCallback(FirstLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finish(int state) {
		if (state == 1024) {
			try {
				// Deletes every row in the user table, not just one user; a failure is only
				// logged.
				MyAppLication.userDao.deleteBuilder().delete();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		activity.checkAppUpdate();
	}

	@Override
	public void finish() {
		activity.checkAppUpdate();
	}
}
