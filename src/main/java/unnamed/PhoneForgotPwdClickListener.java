/*
 * Opens RetrieveActivity from the phone login screen to recover a password. The login screen stays
 * on the back stack.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.PhoneActivity;
import com.brirara.koudaifudao.RetrieveActivity;

/**
 * 手机登录页：忘记密码
 */
public class PhoneForgotPwdClickListener implements View.OnClickListener {
	PhoneActivity activity;

	public PhoneForgotPwdClickListener(PhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RetrieveActivity.class));
	}
}
