/*
 * Turns message 1 from the upload thread into a call to the activity's current postExecute, with
 * msg.obj as the result. That result is a url, or null on failure.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import chat.activity.ShareActivity;

/**
 * 分享页：上传线程的结果(1，obj 为图片地址或 null)交给当前的 postExecute
 */
public class ShareHandler extends Handler {
	ShareActivity activity;

	public ShareHandler(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// If postExecute is null the message is dropped.
		if (msg.what == 1 && activity.postExecute != null) {
			activity.postExecute.onPostExecute(msg.obj);
		}
	}
}
