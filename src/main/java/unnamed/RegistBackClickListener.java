/*
 * Closes the phone registration screen without sending anything.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.PhoneRegistActivity;

/**
 * 返回
 */
public class RegistBackClickListener implements View.OnClickListener {
	PhoneRegistActivity activity;

	public RegistBackClickListener(PhoneRegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
