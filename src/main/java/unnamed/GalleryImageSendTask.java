/*
 * Background thread that uploads the compressed gallery image and then sends it as a message. If
 * the upload returns no URL, send still runs, with a null entity and the last message id.
 */
package unnamed;

import com.brirara.koudaifudao.MessageSystemActivity;

/**
 * 客服会话页：上传从相册选的图片（压缩副本为 tempPhotoPath 去掉后缀），再发图片消息
 */
public class GalleryImageSendTask extends Thread {
	MessageSystemActivity activity;

	public GalleryImageSendTask(MessageSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String url = SendImageThread.upload(MessageSystemActivity.stripExtension(MessageSystemActivity.tempPhotoPath), "1");
		CameraImageSendTask.send(activity, url == null ? null : CameraImageSendTask.entity(activity, "202", url, ""),
				MessageSystemActivity.getLastMessageId(activity));
	}
}
