/*
 * Handles the QQ authorization result sent to the login page. Message 1 logs in with the
 * platform's openid, nickname and avatar; messages 2 and 3 show a failure or cancel toast. The
 * login response goes to SignInCallback.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformDb;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ 授权结果：成功后用 openid 登录（没有账号时服务器注册）
 */
public class LoginHandler extends Handler {
	LoginActivity activity;

	public LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The flag is cleared for every message, success or not, so another login can be tried.
		activity.loginFlag = false;
		switch (msg.what) {
		case 1:
			// db holds the user data the platform keeps after authorization.
			PlatformDb db = activity.platform.getDb();
			JSONObject params = new JSONObject();
			try {
				params.put("openid", db.getUserId());
				params.put("thirdFlag", 1);
				params.put("nickname", db.getUserName());
				params.put("avatar", db.getUserIcon());
				params.put("type", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MyAsync async = new MyAsync(activity, true, "http://api.tutoring.example/Account/ThirdUserLogin",
					params, null, "登录中...", 4);
			async.setUserInfoListener(new SignInCallback(activity, activity.preferences));
			async.startRequest();
			break;
		case 2:
			Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(activity, "已取消授权", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
