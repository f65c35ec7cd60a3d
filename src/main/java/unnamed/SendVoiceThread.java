/*
 * Converts the raw recording to a .wav file beside it, with the same base name. It uploads that
 * file as type "2" and sends a 203 entity whose duration is end time minus start time in seconds.
 * If the conversion or the upload fails, null is sent, so the last message is marked with the
 * failure state.
 */
package unnamed;

import com.brirara.koudaifudao.MessageActivity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 会话页：把录下的 16kHz 单声道 PCM 包成 WAV，上传后发语音消息（203），时长为按住的秒数
 */
public class SendVoiceThread extends Thread {
	MessageActivity activity;

	public SendVoiceThread(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		File raw = MessageActivity.getVoiceFile(activity);
		// e.g. ".../v1.pcm" becomes ".../v1.wav".
		File wav = new File(MessageActivity.removeExtension(raw.getPath()) + ".wav");
		String url = null;
		try {
			writeWav(raw, wav);
			url = SendImageThread.upload(wav.getPath(), "2");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Times are in milliseconds; 2500 ms held gives 2.5 and the duration text "2.5".
		double seconds = (MessageActivity.getVoiceEndTime(activity) - MessageActivity.getVoiceStartTime(activity)) / 1000.0;
		MessageEntity entity = url == null ? null
				: SendImageThread.entity(activity, "203", url, String.valueOf(seconds), "");
		SendImageThread.send(activity, entity);
	}

	/**
	 * Writes a 44-byte RIFF/WAVE header for 16 kHz, mono, 16-bit PCM, then copies the raw bytes
	 * after it unchanged. The length fields use the raw file size cast to int.
	 */
	static void writeWav(File raw, File wav) throws IOException {
		int dataLen = (int) raw.length();
		int rate = 16000;
		// Array bytes start at zero, so the high bytes of the two-byte fields written below stay
		// 0.
		byte[] header = new byte[44];
		put(header, 0, "RIFF");
		// The RIFF size counts everything after this field: 36 header bytes plus the data, e.g.
		// 32000 data bytes give 32036.
		putInt(header, 4, 36 + dataLen);
		put(header, 8, "WAVEfmt ");
		putInt(header, 16, 16);
		header[20] = 1; // PCM
		header[22] = 1; // mono
		putInt(header, 24, rate);
		// Bytes per second = 16000 samples × 2 bytes = 32000.
		putInt(header, 28, rate * 2);
		// Block align: 2 bytes per mono 16-bit frame; the next byte sets 16 bits per sample.
		header[32] = 2;
		header[34] = 16;
		put(header, 36, "data");
		putInt(header, 40, dataLen);
		FileOutputStream out = new FileOutputStream(wav);
		FileInputStream in = null;
		try {
			in = new FileInputStream(raw);
			out.write(header);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			out.close();
		}
	}

	static void put(byte[] b, int at, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	/**
	 * Writes v little-endian, e.g. 16000 (0x3E80) is stored as 0x80, 0x3E, 0x00, 0x00.
	 */
	static void putInt(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}
}
