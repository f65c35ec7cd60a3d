/*
 * Sets the old password field to an empty string on click; only this one field is reset.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.ChangePwdActivity;

/**
 * 修改密码：清空原密码
 */
public class ChangePwdClearOldListener implements View.OnClickListener {
	ChangePwdActivity activity;

	public ChangePwdClearOldListener(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.oldPassword.setText("");
	}
}
