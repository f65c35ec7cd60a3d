/*
 * On its own thread, wraps the recorded raw file as WAV and uploads it with type "2". It then
 * switches to the UI thread, where it saves a local voice message pointing at the WAV and sends a
 * second entity with the uploaded url to the help desk, after the activity's last message id.
 */
package unnamed;

import com.brirara.koudaifudao.MessageSystemActivity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;

import java.io.File;
import java.io.IOException;

/**
 * 客服会话页：把录下的 PCM 包成 WAV 并上传，再在界面线程存下本地语音消息（203）、发给客服；
 * 时长为按住的秒数
 */
public class VoiceSendTask extends Thread {
	MessageSystemActivity activity;

	public VoiceSendTask(MessageSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		File raw = activity.recordRawFile;
		// The WAV path is the raw path passed through stripExtension with ".wav" appended.
		final File wav = new File(MessageSystemActivity.stripExtension(raw.getPath()) + ".wav");
		String url = null;
		try {
			SendVoiceThread.writeWav(raw, wav);
			url = SendImageThread.upload(wav.getPath(), "2");
		} catch (IOException e) {
			// If writing or uploading fails, url stays null: the local message is still saved, and
			// send gets a null entity.
			e.printStackTrace();
		}
		// Seconds held as a decimal string: touch-down 1000 ms and touch-up 3350 ms give "2.35".
		final String duration = String.valueOf((MessageSystemActivity.getTouchUpTime(activity)
				- MessageSystemActivity.getTouchDownTime(activity)) / 1000.0);
		final String uploaded = url;
		// Saving and sending touch the screen's list and views, so they run on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MessageSystemActivity.doSaveEntityAndRefresh(activity,
						CameraImageSendTask.entity(activity, "203", wav.getPath(), duration), "2");
				MessageEntity entity = uploaded == null ? null
						: CameraImageSendTask.entity(activity, "203", uploaded, duration);
				CameraImageSendTask.send(activity, entity, MessageSystemActivity.getLastMessageId(activity));
			}
		});
	}
}
