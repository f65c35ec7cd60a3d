/*
 * Saves the group's join-verification switch on the server. The request carries the user, the chat
 * id, and 1 or 0. On success the local chat info is updated and the group info is fetched again;
 * on failure the switch is set back to its old state.
 */
package unnamed;

import android.widget.CompoundButton;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.GroupChatActivitySettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群设置：加群验证开关；保存后取新的群资料通知成员（开 op_type 6，关 7）
 */
public class JoinVerifyCheckListener implements CompoundButton.OnCheckedChangeListener {
	GroupChatActivitySettings activity;

	public JoinVerifyCheckListener(GroupChatActivitySettings activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		JSONObject object = new JSONObject();
		try {
			object.put("userId", activity.currentUser.Userid);
			object.put("chatId", activity.chatInfo.ChatId);
			object.put("joinVerify", isChecked ? 1 : 0);
		} catch (JSONException e) {
			// If a put fails, the request is still sent with whatever fields were already added.
			e.printStackTrace();
		}
		MyAsync async = new MyAsync(activity, false, "http://api.chatapp.example/chat/update", object, null, "",
				21);
		async.setUserInfoListener(new UserInfoListener() {
			@Override
			public void finish(int state) {
				if (state != 1) {
					activity.showToast("设置失败");
					// The listener is detached while reverting so that setChecked does not call
					// this method again and send a second request; it is reattached afterwards.
					buttonView.setOnCheckedChangeListener(null);
					buttonView.setChecked(!isChecked);
					buttonView.setOnCheckedChangeListener(JoinVerifyCheckListener.this);
					return;
				}
				activity.chatInfo.JoinVerify = isChecked ? 1 : 0;
				activity.userRole = isChecked ? 1 : 0;
				activity.requestChatInfo();
			}
		});
		async.startRequest();
	}
}
