/*
 * Runs off the UI thread. While the activity's recording flag stays true, it reads from the
 * activity's AudioRecord into the shared buffer and writes each sample to file. At the end it
 * clears the recording state.
 */
package unnamed;

import android.media.AudioRecord;

import com.brirara.koudaifudao.MessageSystemActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 客服会话页：按住说话期间把录音的 16 位 PCM（小端）写进 recordRawFile
 */
public class RecordAudioTask implements Runnable {
	MessageSystemActivity activity;
	File file;

	public RecordAudioTask(MessageSystemActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void run() {
		AudioRecord recorder = activity.audioRecord;
		short[] buffer = MessageSystemActivity.getAudioBuffer(activity);
		// Returns without clearing the recording state if any input is missing.
		if (recorder == null || buffer == null || file == null) {
			return;
		}
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				while (activity.recording) {
					int n = recorder.read(buffer, 0, buffer.length);
					// A negative read result skips this loop. Bytes go low first: the sample
					// 0x1234 is written as 0x34, then 0x12.
					for (int i = 0; i < n; i++) {
						out.writeByte(buffer[i] & 0xff);
						out.writeByte((buffer[i] >> 8) & 0xff);
					}
				}
			} finally {
				// Closing in finally releases the file even if a write fails partway.
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		MessageSystemActivity.setIsRecording(activity, false);
	}
}
