/*
 * Sends a new chat name to the server. Only when the response state is 1 does it write the name to
 * the in-memory chat and the local table, then call registerConnectionReceiver.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.ChatNameActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改群名：保存到服务器，成功后取新的群资料并通知成员
 */
public class ChatNameSaveListener implements View.OnClickListener {
	ChatNameActivity activity;

	public ChatNameSaveListener(ChatNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so a name made only of spaces counts as empty and is rejected; final so the
		// callback below can use it.
		final String name = activity.nameEditText.getText().toString().trim();
		if (name.equals("")) {
			Toast.makeText(activity, "名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("userId", activity.currentUser.Userid);
			param.put("chatId", activity.chatInfo.ChatId);
			param.put("chatName", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, true, Config.HttpUrl + "/chat/update", param, v, "正在保存...", 21);
		async.setUserInfoListener(new UserInfoListener() {

			@Override
			public void finish(int state) {
				// Any state other than 1 leaves both the screen's chat info and the database
				// unchanged.
				if (state != 1) {
					Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
					return;
				}
				activity.chatInfo.ChatName = name;
				try {
					// Persists the same object that was just changed; a database error is only
					// logged, and the receiver is still registered.
					MyAppLication.chatDao.update(activity.chatInfo);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				activity.registerConnectionReceiver();
			}
		});
		async.startRequest();
	}
}
