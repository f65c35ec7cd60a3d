/*
 * Clears the new password field when its clear control is clicked, leaving the old and confirm
 * fields as they are.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.ChangePwdActivity;

/**
 * 修改密码：清空新密码
 */
public class ChangePwdClearNewListener implements View.OnClickListener {
	ChangePwdActivity activity;

	public ChangePwdClearNewListener(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.newPassword.setText("");
	}
}
