/*
 * Serves two kinds of message. RESET carries the password reset reply string; any other what value
 * counts as one countdown tick. Each tick lowers the activity's remaining seconds and hides the
 * countdown once it reaches zero.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.brirara.koudaifudao.RetrieveActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页：what=0 倒计时，what=RESET 为重置密码的应答
 */
public class RetrieveCountdownHandler extends Handler {
	public static final int RESET = 25;
	RetrieveActivity activity;

	public RetrieveCountdownHandler(RetrieveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == RESET) {
			onReset((String) msg.obj);
			return;
		}
		// Each tick lowers the count by one. Starting from 120, it reaches 0 on the 120th tick,
		// which cancels the timer, hides the layout and resets the count to 120 for the next
		// request.
		int left = RetrieveActivity.getCountdown(activity) - 1;
		RetrieveActivity.setCountdown(activity, left);
		if (left <= 0) {
			if (activity.countdownTimer != null) {
				activity.countdownTimer.cancel();
			}
			activity.timeLayout.setVisibility(View.GONE);
			RetrieveActivity.setCountdown(activity, 120);
		} else {
			activity.timeText.setText(left + "秒");
		}
	}

	void onReset(String result) {
		// A null reply is treated as a network failure.
		if (result == null) {
			Toast.makeText(activity, "网络连接异常", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// Code 1 means success. Any other code shows the server's Msg, or a default when Msg
			// is absent; unparsable JSON shows the default too.
			if (json.getInt("Code") == 1) {
				Toast.makeText(activity, "密码已重置，请重新登录", Toast.LENGTH_SHORT).show();
				if (activity.countdownTimer != null) {
					activity.countdownTimer.cancel();
				}
				activity.finish();
			} else {
				Toast.makeText(activity, json.optString("Msg", "重置失败"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, "重置失败", Toast.LENGTH_SHORT).show();
		}
	}
}
