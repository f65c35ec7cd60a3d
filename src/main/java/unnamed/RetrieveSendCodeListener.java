/*
 * Validates the phone number and asks the server for a verification code, sending type 2 with it.
 * It then starts a 120-second countdown whose timer task is handed the activity handler and fires
 * every second.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.RetrieveActivity;

import gestureApplication.MyAppLication;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：获取短信验证码并开始 120 秒倒计时
 */
public class RetrieveSendCodeListener implements View.OnClickListener {
	RetrieveActivity activity;

	public RetrieveSendCodeListener(RetrieveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phone = activity.phoneEdit.getText().toString().trim();
		// An invalid number returns early, so nothing is sent and the countdown is left as it was.
		if (!MyAppLication.isMobileNumber(phone)) {
			Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("phone", phone);
			params.put("type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new MyAsync(activity, false, "http://api.tutoring.example/Account/GetVerifyCode", params, null,
				"", 3).startRequest();
		// The countdown is reset to 120 and shown before the timer starts; the first tick comes
		// after one second.
		RetrieveActivity.setCountdown(activity, 120);
		activity.timeText.setText("120秒");
		activity.timeLayout.setVisibility(View.VISIBLE);
		activity.countdownTimer = new Timer();
		activity.countdownTimer.schedule(new CountdownTimerTask(activity.handler), 1000, 1000);
	}
}
