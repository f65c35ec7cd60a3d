/*
 * Only state 3 from the notification send produces a failure toast; every other state is silent.
 */
package unnamed;

import android.widget.Toast;

import chat.activity.SelectHostActivity;

/**
 * 选择主持人：通知发送失败（3）时提示
 */
public class SelectHostSendCallback extends UserInfoListener {
	SelectHostActivity activity;

	public SelectHostSendCallback(SelectHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void finish(int state) {
		if (state == 3) {
			Toast.makeText(activity, "通知发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}
