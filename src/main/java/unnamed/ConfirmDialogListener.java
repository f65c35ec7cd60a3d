/*
 * Exit-confirm button: closes the dialog and drops pending what-0 messages so none fire after
 * leaving. It then stops audio recording, sets recLayout's tag to false and finishes the activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class ConfirmDialogListener implements View.OnClickListener {
	private MainActivity activity;
	private AlertDialog dialog;

	public ConfirmDialogListener(MainActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.messageHandler.removeMessages(0);
		activity.stopAudioRecording();
		activity.recLayout.setTag(false);
		activity.finish();
	}
}
