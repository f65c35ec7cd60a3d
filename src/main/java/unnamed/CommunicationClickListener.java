/*
 * Contacts tab: hides the new-friend badge and clears the "isNewData" flag in appPrefs so it no
 * longer reports new data, then shows the contacts fragment.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.TutorShipActivity;

/**
 * 选项卡：通讯录（看过后去掉新好友红点）
 */
public class CommunicationClickListener implements View.OnClickListener {
	TutorShipActivity activity;

	public CommunicationClickListener(TutorShipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.communicationIcon.setVisibility(View.GONE);
		activity.appPrefs.edit().putBoolean("isNewData", false).commit();
		TutorShipTabs.show(activity, activity.communicationFragment, activity.communicationText);
	}
}
