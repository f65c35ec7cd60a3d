/*
 * Checks the phone and password fields, then posts them to the phone login endpoint through
 * MyAsync. SignInCallback handles the reply.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.PhoneActivity;

import gestureApplication.MyAppLication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号密码登录
 */
public class PhoneRootClickListener implements View.OnClickListener {
	PhoneActivity activity;

	public PhoneRootClickListener(PhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneEditText.getText().toString().trim();
		// The password is not trimmed, so leading or trailing spaces are sent as typed.
		String pwd = activity.passwordEditText.getText().toString();
		// The phone check runs on the trimmed text, so spaces around a valid number are accepted.
		if (!MyAppLication.isMobileNumber(phone)) {
			Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only an empty password is refused here; a password of a single space passes.
		if (pwd.length() == 0) {
			Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("phone", phone);
			params.put("pwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, true, "https://api.tutoring.example/Account/PhoneLogin", params,
				v, "登录中...", 1);
		// The listener is attached before startRequest, so it is in place when the reply arrives.
		async.setUserInfoListener(new SignInCallback(activity, activity.userIdPrefs));
		async.startRequest();
	}
}
