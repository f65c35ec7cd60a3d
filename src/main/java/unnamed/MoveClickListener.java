/*
 * Toggles MainActivity's image-moving mode on each tap and shows the current mode through the
 * button's selected state.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class MoveClickListener implements View.OnClickListener {
	private MainActivity activity;

	public MoveClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.isImageMoving = !activity.isImageMoving;
		v.setSelected(activity.isImageMoving);
	}
}
