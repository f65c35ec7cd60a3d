/*
 * Counts down the register page's verification-code timer. Each message lowers the countdown by
 * one and shows it. At zero it cancels the timer, hides the countdown row and resets the value to
 * 120.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brirara.koudaifudao.PhoneRegistActivity;

/**
 * 注册页倒计时：到 0 时收起倒计时，可重新获取验证码
 */
public class PhoneRegistHandler extends Handler {
	PhoneRegistActivity activity;

	public PhoneRegistHandler(PhoneRegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int left = PhoneRegistActivity.getCountdown(activity) - 1;
		PhoneRegistActivity.setCountdown(activity, left);
		// For example, a countdown of 1 drops to 0 here, so the row hides and the next run starts
		// again from 120.
		if (left <= 0) {
			// The null check covers a timer that was never created.
			if (activity.countdownTimer != null) {
				activity.countdownTimer.cancel();
			}
			activity.timeLayout.setVisibility(View.GONE);
			PhoneRegistActivity.setCountdown(activity, 120);
		} else {
			activity.timeText.setText(left + "秒");
		}
	}
}
