/*
 * Saves a friend's remark. After checking that the input is non-empty, it posts the current user
 * id, the friend's id and the remark to the server. Only when the reply callback reports state 1
 * does it update the local friend row and return the remark to the caller.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import User.UserInfo;

import com.brirara.NetWork.MyAsync;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.RemarksActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备注：保存到服务器和本地好友表，把新备注带回资料页（resultCode 200）
 */
public class RemarksSubmitListener implements View.OnClickListener {
	RemarksActivity activity;

	public RemarksSubmitListener(RemarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String mark = activity.remarkEdit.getText().toString().trim();
		if (mark.length() == 0) {
			Toast.makeText(activity, "请输入备注的名字", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject param = new JSONObject();
		try {
			// The current user is taken to be the first row of the local user table.
			UserInfo me = MyAppLication.userDao.queryBuilder().queryForFirst();
			param.put("userId", me.Userid);
			param.put("friendUserId", activity.user.Userid);
			param.put("mark", mark);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, true, Config.HttpUrl + "/Friends/UpdateMark", param, v, "保存中...", 28);
		async.setUserInfoListener(new UserInfoListener() {

			@Override
			public void finish(int state) {
				// Any state other than 1 leaves the local record and the activity untouched.
				if (state != 1) {
					Toast.makeText(activity, "修改备注失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// mark is final so this callback can read it after onClick has returned.
				activity.user.monicker = mark;
				try {
					MyAppLication.friendDao.update(activity.user);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				Intent data = new Intent();
				data.putExtra("monicker", mark);
				// Result code 200 with the monicker extra answers the request code 1 sent by
				// RemarkClickListener.
				activity.setResult(200, data);
				activity.finish();
			}
		});
		async.startRequest();
	}
}
