/*
 * Opens the terms of service screen when the registration page's terms link is clicked. The screen
 * is started from the registration activity held in the field.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.PhoneRegistActivity;
import com.brirara.koudaifudao.TermOfServiceActivity;

/**
 * 注册页：服务条款
 */
public class RegistTermsClickListener implements View.OnClickListener {
	PhoneRegistActivity activity;

	public RegistTermsClickListener(PhoneRegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, TermOfServiceActivity.class));
	}
}
