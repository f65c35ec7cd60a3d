/*
 * Uploads the captured image as type "1" and, only if that worked, the video as type "3". It then
 * sends a 204 entity with the image url as src, duration "0" and the video url. If either upload
 * fails, it sends null instead.
 */
package unnamed;

import com.brirara.koudaifudao.MessageActivity;

/**
 * 会话页：上传板书的截图和视频，再发板书消息（204）
 */
public class SendVideoThread extends Thread {
	MessageActivity activity;

	public SendVideoThread(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String image = SendImageThread.upload(MessageActivity.getCoachImagePath(activity), "1");
		// Skipping the video upload when the image failed avoids a second request whose result
		// would not be used.
		String video = image == null ? null : SendImageThread.upload(MessageActivity.getCoachVideoPath(activity), "3");
		SendImageThread.send(activity, video == null ? null
				: SendImageThread.entity(activity, "204", image, "0", video));
	}
}
