/*
 * Shows a message's obj as toast text. Messages whose obj is null are ignored, and the what code
 * is never checked.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import chat.activity.SelectHostActivity;

/**
 * 选择主持人：把后台线程的提示（obj 为文字）显示出来
 */
public class SelectHostHandler extends Handler {
	SelectHostActivity activity;

	public SelectHostHandler(SelectHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
