// Stands in for the buihha audiorecorder Mp3Recorder (microphone recorder, not served by Maven Central).
package com.buihha.audiorecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.os.SystemClock;

/**
 * No microphone here: the file gets silent MP3 frames (MPEG-1 Layer III, 32 kbit/s, 32 kHz,
 * mono), one on start and on stop as many as the recording lasted.
 */
public class Mp3Recorder {

	private static final int FRAME_BYTES = 144;
	private static final int FRAME_MS = 36;
	private static final int MAX_FRAMES = 60 * 1000 / FRAME_MS;

	private final String filePath;
	private FileOutputStream out;
	private long startTime;

	public Mp3Recorder(String filePath) {
		this.filePath = filePath;
	}

	public void startRecording(Context context) throws IOException {
		if (out != null) {
			return;
		}
		out = new FileOutputStream(filePath);
		startTime = SystemClock.uptimeMillis();
		writeFrames(1);
	}

	public void stopRecording() throws IOException {
		if (out == null) {
			return;
		}
		try {
			long frames = (SystemClock.uptimeMillis() - startTime) / FRAME_MS;
			writeFrames((int) Math.min(frames, MAX_FRAMES));
		} finally {
			out.close();
			out = null;
		}
	}

	private void writeFrames(int count) throws IOException {
		// frame header, then zeroed side info and main data: a frame that decodes to silence
		byte[] frame = new byte[FRAME_BYTES];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x18;
		frame[3] = (byte) 0xC0;
		for (int i = 0; i < count; i++) {
			out.write(frame);
		}
	}
}
