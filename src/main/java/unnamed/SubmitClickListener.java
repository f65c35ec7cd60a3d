package unnamed;

import android.view.View;

import User.UserInfo;

import com.brirara.koudaifudao.MeSingActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

/**
 * 个性签名：提交
 */
public class SubmitClickListener implements View.OnClickListener {
	MeSingActivity activity;

	public SubmitClickListener(MeSingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String sign = activity.signEditText.getText().toString().trim();
		UserInfo me;
		try {
			me = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}
		new ProfileUpdate(activity, me) {

			@Override
			protected void apply(UserInfo user) {
				user.Sign = sign;
				SignConstants.instance.Sign = sign;
			}
		}.send("sign", sign);
	}
}
