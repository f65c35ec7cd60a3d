/*
 * Sends one ModifyUser request through MyAsync. On success, a subclass applies the same change to
 * the cached UserInfo, which is then saved with userDao before the activity closes. Subclasses
 * supply apply; callers pass alternating names and values to send.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import User.UserInfo;

import com.brirara.NetWork.MyAsync;
import com.brirara.clrle.Config;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改资料（ModifyUser，一次请求带一项或几项：名、值、名、值……）：成功后存进本地用户表并关闭页面
 */
public abstract class ProfileUpdate extends UserInfoListener {
	Activity activity;
	UserInfo user;

	public ProfileUpdate(Activity activity, UserInfo user) {
		this.activity = activity;
		this.user = user;
	}

	protected abstract void apply(UserInfo user);

	public void send(String... namesAndValues) {
		JSONObject param = new JSONObject();
		try {
			param.put("userId", user.Userid);
			// Reads the arguments two at a time, so it expects an even count. For example,
			// send("nickname", "Ann") adds nickname=Ann next to userId.
			for (int i = 0; i < namesAndValues.length; i += 2) {
				param.put(namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, true, Config.HttpUrl + "/Account/ModifyUser", param, null, "保存中...", 28);
		async.setUserInfoListener(this);
		async.startRequest();
	}

	@Override
	public void finish(int state) {
		// The local copy changes only after the server reports state 1, so a failed save leaves
		// user as it was.
		if (state != 1) {
			Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
			return;
		}
		apply(user);
		try {
			MyAppLication.userDao.update(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
