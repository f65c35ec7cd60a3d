/*
 * Finishes the password change screen on click, discarding whatever was typed into its fields.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.ChangePwdActivity;

/**
 * 修改密码：返回
 */
public class ChangePwdBackListener implements View.OnClickListener {
	ChangePwdActivity activity;

	public ChangePwdBackListener(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
