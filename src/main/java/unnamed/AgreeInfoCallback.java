/*
 * When a friend request is accepted, saves the new friend's profile to the local friend table and
 * refreshes the contacts fragment's friend list.
 */
package unnamed;

import User.UserInfo;

import com.brirara.koudaifudao.TutorShipActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

/**
 * 对方同意加好友：存入好友表并刷新通讯录
 */
public class AgreeInfoCallback extends UserInfoListener {
	TutorShipActivity activity;

	public AgreeInfoCallback(TutorShipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		try {
			MyAppLication.friendDao.createOrUpdate(userInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		activity.communicationFragment.refreshFriends();
	}
}
