package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class FinishClickListener implements View.OnClickListener {
	private MainActivity activity;

	public FinishClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.messageHandler.removeMessages(0);
		activity.stopAudioRecording();
		activity.recLayout.setTag(false);
		if (!activity.recordedFiles.isEmpty()) {
			activity.mergeAudioFiles(activity.recordedFiles, true);
		}
		activity.recordedPath = activity.boardSaver.save();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
