/*
 * Dismisses the alert dialog handed in at construction when the bound view is clicked, with no
 * other action.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class CancelDialogListener implements View.OnClickListener {
	private MainActivity activity;
	private AlertDialog dialog;

	public CancelDialogListener(MainActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
