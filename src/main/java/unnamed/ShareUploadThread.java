/*
 * Uploads one image as type "1" on its own thread, then posts message 1 with the url, or null, to
 * the activity's handler for ShareHandler.
 */
package unnamed;

import chat.activity.ShareActivity;

/**
 * 分享页：上传一张图片，地址经 handler 送回
 */
public class ShareUploadThread extends Thread {
	ShareActivity activity;
	String imagePath;

	public ShareUploadThread(ShareActivity activity) {
		this.activity = activity;
		// The path is read from the activity's postExecute, which must already be a
		// ShareUploadPostExecute when this thread is built, or the cast throws.
		this.imagePath = ((ShareUploadPostExecute) activity.postExecute).imagePath;
	}

	@Override
	public void run() {
		String url = SendImageThread.upload(imagePath, "1");
		activity.handler.obtainMessage(1, url).sendToTarget();
	}
}
