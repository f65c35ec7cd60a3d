/*
 * Closes the guide dialog it was built with when the view it is attached to is tapped.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.brirara.koudaifudao.TutorShipActivity;

/**
 * 首次进入的引导图：点一下关闭
 */
public class GuideDismissListener implements View.OnClickListener {
	TutorShipActivity activity;
	Dialog dialog;

	public GuideDismissListener(TutorShipActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
