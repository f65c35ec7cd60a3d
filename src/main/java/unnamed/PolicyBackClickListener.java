/*
 * Closes the activity it was built with when the view is tapped.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class PolicyBackClickListener implements View.OnClickListener {
	private Activity activity;

	public PolicyBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
