/*
 * Toggles recording on the main board, keeping the on/off state as a Boolean tag on recLayout.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class RecClickListener implements View.OnClickListener {
	private MainActivity activity;

	public RecClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Starts or pauses: each start records a new audio segment.
		boolean recording = !(Boolean) activity.recLayout.getTag();
		// The tag must already hold a Boolean, because a null tag would fail the unboxing above.
		activity.recLayout.setTag(recording);
		if (recording) {
			activity.hasRecorded = true;
			activity.finishText.setVisibility(View.VISIBLE);
			activity.registerConnectionReceiver();
			// Message 0 is posted to the activity's handler after one second; pausing removes it
			// if it is still pending.
			activity.messageHandler.sendEmptyMessageDelayed(0, 1000);
		} else {
			activity.stopAudioRecording();
			activity.messageHandler.removeMessages(0);
		}
	}
}
