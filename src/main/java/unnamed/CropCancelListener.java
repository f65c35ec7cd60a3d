/*
 * Cancel in the crop screen: returns RESULT_CANCELED with no data and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class CropCancelListener implements View.OnClickListener {
	private Activity activity;

	public CropCancelListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
