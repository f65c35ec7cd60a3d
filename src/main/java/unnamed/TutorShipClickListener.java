/*
 * Click handler for the tutoring tab: shows the activity's tutorFragment and highlights
 * tutorshipText through TutorShipTabs.show.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.TutorShipActivity;

/**
 * 选项卡：辅导（群列表）
 */
public class TutorShipClickListener implements View.OnClickListener {
	TutorShipActivity activity;

	public TutorShipClickListener(TutorShipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TutorShipTabs.show(activity, activity.tutorFragment, activity.tutorshipText);
	}
}
