/*
 * Checks the phone number, verification code and password length on the device. It then sends them
 * with type 1 through MyAsync, and SignInCallback handles the reply as a login.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.PhoneRegistActivity;

import gestureApplication.MyAppLication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号注册，成功即登录
 */
public class RegistSubmitClickListener implements View.OnClickListener {
	PhoneRegistActivity activity;

	public RegistSubmitClickListener(PhoneRegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneEditText.getText().toString().trim();
		String code = activity.validateEditText.getText().toString().trim();
		// The password is not trimmed, so spaces count toward its length.
		String pwd = activity.passwordEditText.getText().toString();
		if (!MyAppLication.isMobileNumber(phone)) {
			Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (code.length() == 0) {
			Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Fewer than 6 characters is rejected; for example, a 5-character password stops here.
		if (pwd.length() < 6) {
			Toast.makeText(activity, "密码至少6位", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("phone", phone);
			params.put("verifyCode", code);
			params.put("pwd", pwd);
			params.put("type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, true, "https://api.tutoring.example/Account/PhoneRegister",
				params, v, "注册中...", 2);
		async.setUserInfoListener(new SignInCallback(activity, activity.userIdPrefs));
		async.startRequest();
	}
}
