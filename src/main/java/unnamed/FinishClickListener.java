/*
 * Ends a board recording. It clears pending messages, stops audio capture, merges any recorded
 * audio pieces and saves the board. It then muxes the camera file with the audio into the saved
 * path plus .mp4 and leaves the screen as if Back were pressed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.brirara.koudaifudao.MainActivity;
import com.brirara.koudaifudao.utils.VideoCompile;

import java.io.FileInputStream;
import java.io.IOException;

public class FinishClickListener implements View.OnClickListener {
	private MainActivity activity;

	public FinishClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Messages with what 0 are dropped first, so none is delivered after recording has
		// stopped.
		activity.messageHandler.removeMessages(0);
		activity.stopAudioRecording();
		activity.recLayout.setTag(false);
		// Merging is skipped for an empty list; the length check below then decides whether there
		// is audio at all.
		if (!activity.recordedFiles.isEmpty()) {
			activity.mergeAudioFiles(activity.recordedFiles, true);
		}
		// save() must run before the mux, because the path it returns names the output file.
		activity.recordedPath = activity.boardSaver.save();
		// 录屏与合并后的录音合成 recordedPath.mp4；录音为空时只有画面
		try {
			// A missing or zero-length audio file gives a null stream, and the last argument to
			// Transformation is then false.
			FileInputStream aac = activity.audioFile != null && activity.audioFile.length() > 0 ? new FileInputStream(activity.audioFile) : null;
			try {
				VideoCompile.Transformation(activity.cameraFile.getAbsolutePath(), activity.recordedPath + ".mp4", aac, aac != null);
			} finally {
				if (aac != null) {
					aac.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A synthetic Back key press reuses the activity's own back handling rather than finishing
		// it directly.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
