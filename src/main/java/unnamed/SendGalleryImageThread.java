/*
 * Runs the same steps as SendImageThread.run: the path in pendingCameraPath, minus its extension,
 * is uploaded as type "1". An image entity with the returned url is then sent, or null when no url
 * came back.
 */
package unnamed;

import com.brirara.koudaifudao.MessageActivity;

/**
 * 会话页：上传从相册选的图片（压缩副本为 pendingCameraPath 去掉后缀），再发图片消息
 */
public class SendGalleryImageThread extends Thread {
	MessageActivity activity;

	public SendGalleryImageThread(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String url = SendImageThread.upload(MessageActivity.removeExtension(MessageActivity.pendingCameraPath), "1");
		SendImageThread.send(activity, url == null ? null : SendImageThread.entity(activity, "202", url, "", ""));
	}
}
