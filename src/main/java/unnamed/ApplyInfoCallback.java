/*
 * Handles a new friend request: stores the applicant as unread, sets the isNewData preference,
 * shows the badge on the contacts tab and updates the new-friend count.
 */
package unnamed;

import User.ApplyFriend;
import User.UserInfo;

import android.view.View;

import com.brirara.koudaifudao.TutorShipActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

/**
 * 收到好友申请：存申请人资料（未读），通讯录选项卡亮红点
 */
public class ApplyInfoCallback extends UserInfoListener {
	TutorShipActivity activity;

	public ApplyInfoCallback(TutorShipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(UserInfo userInfo) {
		// Only ApplyFriend results are stored; a null result or a plain UserInfo is ignored.
		if (!(userInfo instanceof ApplyFriend)) {
			return;
		}
		ApplyFriend apply = (ApplyFriend) userInfo;
		apply.isread = 0;
		try {
			MyAppLication.applyFriendDao.createOrUpdate(apply);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// commit writes synchronously, so the flag is saved before the UI updates.
		activity.appPrefs.edit().putBoolean("isNewData", true).commit();
		activity.communicationIcon.setVisibility(View.VISIBLE);
		activity.communicationFragment.updateNewFriendBadge();
	}
}
