/*
 * When a fresh profile of the logged-in user arrives, inserts or replaces its local row, makes it
 * the activity's userInfo and copies its signature into tutorHelper.
 */
package unnamed;

import User.UserInfo;

import com.brirara.koudaifudao.TutorShipActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

/**
 * 主界面刷新登录用户资料：存库并更新签名
 */
public class UserInfoCallback extends UserInfoListener {
	TutorShipActivity activity;

	public UserInfoCallback(TutorShipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(UserInfo userInfo) {
		try {
			MyAppLication.userDao.createOrUpdate(userInfo);
		} catch (SQLException e) {
			// A failed save is only logged; the in-memory update below still happens.
			e.printStackTrace();
		}
		activity.userInfo = userInfo;
		// A null signature is stored as an empty string.
		activity.tutorHelper.Sign = userInfo.Sign == null ? "" : userInfo.Sign;
	}
}
