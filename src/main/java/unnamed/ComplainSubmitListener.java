/*
 * Sends a complaint from the first stored local user about the reported user. On state 1 it
 * confirms and closes; otherwise it stays open so the text can be sent again.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import User.UserInfo;

import com.brirara.NetWork.MyAsync;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.ComplainActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉举报：提交内容
 */
public class ComplainSubmitListener implements View.OnClickListener {
	ComplainActivity activity;

	public ComplainSubmitListener(ComplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so whitespace-only content counts as empty and no request goes out.
		String info = activity.contentEditText.getText().toString().trim();
		if (info.length() == 0) {
			Toast.makeText(activity, "请填写投诉内容", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject param = new JSONObject();
		try {
			// The sender is taken from the first row of the local user table and treated as the
			// signed-in user.
			UserInfo me = MyAppLication.userDao.queryBuilder().queryForFirst();
			param.put("fromuserId", me.Userid);
			param.put("touserId", activity.reportedUser.Userid);
			param.put("info", info);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, true, Config.HttpUrl + "/Feedback/AddFeedback", param, v, "提交中...", 15);
		async.setUserInfoListener(new UserInfoListener() {

			@Override
			public void finish(int state) {
				if (state == 1) {
					Toast.makeText(activity, "投诉已提交，我们会尽快处理", Toast.LENGTH_SHORT).show();
					activity.finish();
				} else {
					// On failure the activity and its text stay in place.
					Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		async.startRequest();
	}
}
