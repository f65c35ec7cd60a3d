/*
 * Closes the phone login screen when its back button is tapped.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.PhoneActivity;

/**
 * 返回
 */
public class PhoneBackClickListener implements View.OnClickListener {
	PhoneActivity activity;

	public PhoneBackClickListener(PhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
