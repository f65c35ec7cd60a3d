/*
 * Opens the profile editor from the "me" tab.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brirara.koudaifudao.TutorShipActivity;

/**
 * 选项卡：我（打开个人资料）
 */
public class MeLayoutClickListener implements View.OnClickListener {
	TutorShipActivity activity;

	public MeLayoutClickListener(TutorShipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The class is named by a string, so a wrong name only shows up at run time, when
		// startActivity cannot find the activity.
		intent.setClassName(activity, "com.brirara.koudaifudao.UserEditActivity");
		activity.startActivity(intent);
	}
}
