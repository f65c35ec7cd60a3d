/*
 * Opens the account-and-password screen on top of the login screen without finishing it, so
 * pressing back there can return here.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.LoginActivity;
import com.brirara.koudaifudao.ClassRegist;

/**
 * 登录页：班级账号登录
 */
public class ClassLoginListener implements View.OnClickListener {
	LoginActivity activity;

	public ClassLoginListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ClassRegist.class));
	}
}
