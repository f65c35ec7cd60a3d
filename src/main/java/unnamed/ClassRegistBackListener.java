/*
 * Closes the account-and-password screen with no result set and no login request sent.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.ClassRegist;

/**
 * 返回
 */
public class ClassRegistBackListener implements View.OnClickListener {
	ClassRegist activity;

	public ClassRegistBackListener(ClassRegist activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
