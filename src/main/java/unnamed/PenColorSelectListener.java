/*
 * Shows or hides the black, blue and red pen buttons together on each tap.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class PenColorSelectListener implements View.OnClickListener {
	private MainActivity activity;

	public PenColorSelectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The black button's visibility decides the new state for all three, so they always end up
		// the same.
		int visibility = activity.blackButView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		activity.blackButView.setVisibility(visibility);
		activity.blueButView.setVisibility(visibility);
		activity.redButView.setVisibility(visibility);
	}
}
