/*
 * Switches the tutoring screen to its find tab: it hides the tab's icon, then passes the find
 * fragment and its text label to TutorShipTabs.show.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.TutorShipActivity;

/**
 * 选项卡：发现
 */
public class FindClickListener implements View.OnClickListener {
	TutorShipActivity activity;

	public FindClickListener(TutorShipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.findIcon.setVisibility(View.GONE);
		TutorShipTabs.show(activity, activity.findFragment, activity.findText);
	}
}
