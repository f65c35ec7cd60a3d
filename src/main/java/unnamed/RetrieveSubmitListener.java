/*
 * Checks the phone, code and new password, then posts them for a password reset. It passes RESET
 * and the activity handler to MyAsync so that the reply can reach RetrieveCountdownHandler, which
 * decides success.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.RetrieveActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：提交验证码与新密码，应答交给 RetrieveCountdownHandler
 */
public class RetrieveSubmitListener implements View.OnClickListener {
	RetrieveActivity activity;

	public RetrieveSubmitListener(RetrieveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneEdit.getText().toString().trim();
		String code = activity.codeEdit.getText().toString().trim();
		// The password is not trimmed, so spaces count toward its length and are sent as typed.
		String pwd = activity.passwordEdit.getText().toString();
		if (phone.length() == 0 || code.length() == 0) {
			Toast.makeText(activity, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// A five-character password is rejected here; six characters pass.
		if (pwd.length() < 6) {
			Toast.makeText(activity, "密码至少6位", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("phone", phone);
			params.put("verifyCode", code);
			params.put("pwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new MyAsync(activity, false, "https://api.tutoring.example/Account/SetPassword", params, v, "",
				RetrieveCountdownHandler.RESET, activity.handler).startRequest();
	}
}
