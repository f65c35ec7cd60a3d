package unnamed;

import User.UserInfo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

/**
 * 登录/注册成功：本地只留这一个登录用户，记下 USERID，进入主界面
 */
public class SignInCallback extends UserInfoListener {
	Activity activity;
	SharedPreferences userIdPrefs;

	public SignInCallback(Activity activity, SharedPreferences userIdPrefs) {
		this.activity = activity;
		this.userIdPrefs = userIdPrefs;
	}

	@Override
	public void success(UserInfo user) {
		if (user == null) {
			return;
		}
		try {
			MyAppLication.userDao.deleteBuilder().delete();
			MyAppLication.userDao.create(user);
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}
		userIdPrefs.edit().putInt("userid", user.Userid).commit();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(activity, "com.brirara.koudaifudao.TutorShipActivity"));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void finish(int state, UserInfo user) {
		success(user);
	}
}
