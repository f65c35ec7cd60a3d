/*
 * Opens a three-item menu from the profile screen. Index 0 opens the complaint screen with the
 * viewed user. Index 1 asks the server to delete the friendship and, on success, removes the local
 * friend record and closes the screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.ComplainActivity;
import com.brirara.koudaifudao.UserDetailsActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户资料：投诉举报 / 从通讯录删除 / 取消
 */
public class SettingClickListener implements View.OnClickListener {
	UserDetailsActivity activity;

	public SettingClickListener(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setItems(activity.menuItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Any other index, such as cancel, does nothing here; setItems dialogs close on
				// any item tap.
				if (which == 0) {
					Intent intent = new Intent(activity, ComplainActivity.class);
					intent.putExtra("user", activity.userInfo);
					activity.startActivity(intent);
				} else if (which == 1) {
					deleteFriend();
				}
			}
		}).show();
	}

	/**
	 * Builds the request from the two user ids and sends it through MyAsync with the progress text
	 * shown, and 15 as its last argument.
	 */
	void deleteFriend() {
		JSONObject param = new JSONObject();
		try {
			param.put("userId", activity.myUserInfo.Userid);
			param.put("friendUserId", activity.userInfo.Userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, true, Config.HttpUrl + "/friends/DeleteFriend151", param, null, "删除中...", 15);
		async.setUserInfoListener(new UserInfoListener() {

			@Override
			public void finish(int state) {
				// Only state 1 counts as success; any other state leaves both the local data and
				// the screen as they were.
				if (state != 1) {
					Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					// A database error while deleting is printed, and the success toast and finish
					// still follow.
					MyAppLication.friendDao.deleteById(activity.userInfo.Userid);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				Toast.makeText(activity, "已从通讯录删除", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		});
		async.startRequest();
	}
}
