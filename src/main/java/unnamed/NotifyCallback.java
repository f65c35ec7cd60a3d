/*
 * Shows a failure toast on ChatActivity when the send finishes with state 3. Any other state
 * passes silently.
 */
package unnamed;

import android.widget.Toast;

import chat.activity.ChatActivity;

/**
 * 发起聊天：通知发送失败（3）时提示
 */
public class NotifyCallback extends UserInfoListener {
	ChatActivity activity;

	public NotifyCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finish(int state) {
		if (state == 3) {
			Toast.makeText(activity, "通知发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}
