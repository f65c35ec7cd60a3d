/*
 * Validates the three password fields, then posts user id, old and new password as JSON to the
 * ModifyPassword endpoint through MyAsync and reports the result code in a toast.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.ChangePwdActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：两次新密码一致才提交；code 1 成功，2 原密码错误
 */
public class ChangePwdSubmitListener implements View.OnClickListener {
	ChangePwdActivity activity;

	public ChangePwdSubmitListener(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String oldPwd = activity.oldPassword.getText().toString();
		String newPwd = activity.newPassword.getText().toString();
		// The confirm field needs no emptiness check here: an empty confirm fails the equality
		// test below, since an empty new password is already rejected.
		if (oldPwd.length() == 0 || newPwd.length() == 0) {
			Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!newPwd.equals(activity.confirmPassword.getText().toString())) {
			Toast.makeText(activity, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("userId", activity.currentUser.Userid);
			param.put("oldpw", oldPwd);
			param.put("newpw", newPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, true, Config.HttpUrl + "/Account/ModifyPassword", param, v, "提交中...", 28);
		async.setUserInfoListener(new UserInfoListener() {

			@Override
			public void finish(int state) {
				// State 1 finishes the screen after the success toast; any code other than 1 or 2
				// shows the generic failure toast.
				if (state == 1) {
					Toast.makeText(activity, "密码修改成功", Toast.LENGTH_SHORT).show();
					activity.finish();
				} else if (state == 2) {
					Toast.makeText(activity, "原密码错误", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "密码修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		async.startRequest();
	}
}
