/*
 * When the user confirms the logged-in-elsewhere dialog, clears the stored login and shows the
 * login page.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.brirara.koudaifudao.activity.LoginActivity;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 帐号在其他设备登录: 清除本机登录状态并回到登录页
 */
public class LoginOkListener implements DialogInterface.OnClickListener {
	private Activity activity;

	public LoginOkListener(Activity activity, Object unused) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Writes 0 for the user and "0" for the login time in the "first" preferences.
		PreferenceHelper.write(activity, "first", "user", 0);
		PreferenceHelper.write(activity, "first", "login_time", "0");
		Intent it = new Intent(activity, LoginActivity.class);
		// NEW_TASK combined with CLEAR_TASK removes every activity in the task, so the back key
		// cannot return to a logged-in page.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(it);
		activity.finish();
	}
}
