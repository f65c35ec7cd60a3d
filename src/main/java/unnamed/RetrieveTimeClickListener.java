/*
 * When the countdown area is tapped, shows a short toast giving the seconds left before another
 * code can be requested. The figure is read from the recovery activity's countdown.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brirara.koudaifudao.RetrieveActivity;

/**
 * 倒计时中点击：提示稍后再获取验证码
 */
public class RetrieveTimeClickListener implements View.OnClickListener {
	RetrieveActivity activity;

	public RetrieveTimeClickListener(RetrieveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(activity, RetrieveActivity.getCountdown(activity) + "秒后可重新获取验证码", Toast.LENGTH_SHORT).show();
	}
}
