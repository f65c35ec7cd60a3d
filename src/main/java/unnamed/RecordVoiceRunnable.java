/*
 * Runs on a worker thread. While the activity reports recording as active, it reads from the
 * activity's recorder into the shared buffer and appends each sample to file. It then marks
 * recording as stopped.
 */
package unnamed;

import android.media.AudioRecord;

import com.brirara.koudaifudao.MessageActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 会话页：按住说话期间把录音的 16 位 PCM（小端）写进 voiceFile
 */
public class RecordVoiceRunnable implements Runnable {
	MessageActivity activity;
	File file;

	public RecordVoiceRunnable(MessageActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void run() {
		AudioRecord recorder = MessageActivity.getRecorder(activity);
		short[] buffer = MessageActivity.getAudioBuffer(activity);
		// With no recorder or buffer it returns at once, and the recording flag is left as it was.
		if (recorder == null || buffer == null) {
			return;
		}
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				while (MessageActivity.isRecordingActive(activity)) {
					int n = recorder.read(buffer, 0, buffer.length);
					// Each sample becomes two bytes, low byte first; for example, -2 (0xFFFE) is
					// written as 0xFE, then 0xFF.
					for (int i = 0; i < n; i++) {
						out.writeByte(buffer[i] & 0xff);
						out.writeByte((buffer[i] >> 8) & 0xff);
					}
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		MessageActivity.setRecording(activity, false);
	}
}
