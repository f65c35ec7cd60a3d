/*
 * Opens the phone registration screen from the login screen. The login activity is not finished
 * here, so it stays beneath the new screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.LoginActivity;
import com.brirara.koudaifudao.PhoneRegistActivity;

/**
 * 登录页：手机号注册
 */
public class RegisterListener implements View.OnClickListener {
	LoginActivity activity;

	public RegisterListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PhoneRegistActivity.class));
	}
}
