/*
 * Checks the account and password fields, posts them as a JSON body to the login endpoint, and
 * hands the response to SignInCallback along with the activity's userIdPrefs.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.ClassRegist;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录
 */
public class ClassRegistLoginListener implements View.OnClickListener {
	ClassRegist activity;

	public ClassRegistLoginListener(ClassRegist activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String name = activity.usernameEditText.getText().toString().trim();
		// The name is trimmed but the password is not, so leading or trailing spaces in a password
		// are sent exactly as typed.
		String pwd = activity.passwordEditText.getText().toString();
		// If either field is empty, a toast is shown and no request is made.
		if (name.length() == 0 || pwd.length() == 0) {
			Toast.makeText(activity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("userName", name);
			params.put("pwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, true, "https://api.tutoring.example/Account/Login", params,
				v, "登录中...", 1);
		async.setUserInfoListener(new SignInCallback(activity, activity.userIdPrefs));
		async.startRequest();
	}
}
