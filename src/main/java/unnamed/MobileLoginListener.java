/*
 * Opens PhoneActivity when the phone-login entry is tapped. LoginActivity is not finished, so it
 * stays on the back stack.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.LoginActivity;
import com.brirara.koudaifudao.PhoneActivity;

/**
 * 登录页：手机号登录
 */
public class MobileLoginListener implements View.OnClickListener {
	LoginActivity activity;

	public MobileLoginListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PhoneActivity.class));
	}
}
