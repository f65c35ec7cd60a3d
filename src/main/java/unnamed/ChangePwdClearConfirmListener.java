/*
 * Empties the confirm password field on click; the new and old fields each have their own matching
 * listener.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.ChangePwdActivity;

/**
 * 修改密码：清空确认密码
 */
public class ChangePwdClearConfirmListener implements View.OnClickListener {
	ChangePwdActivity activity;

	public ChangePwdClearConfirmListener(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmPassword.setText("");
	}
}
