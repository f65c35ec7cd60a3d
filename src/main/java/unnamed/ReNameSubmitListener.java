/*
 * Trims the name, rejects it if empty, and sends it as the nickname through ProfileUpdate for
 * LoginUser.user. The anonymous subclass sets NickName only after the server accepts the change.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import User.UserInfo;

import com.brirara.koudaifudao.ReNameActivity;

/**
 * 改昵称：提交
 */
public class ReNameSubmitListener implements View.OnClickListener {
	ReNameActivity activity;

	public ReNameSubmitListener(ReNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.newName = activity.nameEdit.getText().toString().trim();
		if (activity.newName.length() == 0) {
			Toast.makeText(activity, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		final String name = activity.newName;
		new ProfileUpdate(activity, LoginUser.user) {

			@Override
			protected void apply(UserInfo user) {
				user.NickName = name;
			}
		}.send("nickname", name);
	}
}
