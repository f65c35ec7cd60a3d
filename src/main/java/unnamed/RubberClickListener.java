/*
 * Toggles eraser mode. The Boolean tag on the eraser view is flipped and the same value is pushed
 * to the gesture view and the magnifier board. The tag must already hold a Boolean.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class RubberClickListener implements View.OnClickListener {
	private MainActivity activity;

	public RubberClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean erase = !(Boolean) activity.rubberView.getTag();
		activity.rubberView.setTag(erase);
		MainActivity.gestureView.setErase(erase);
		activity.magnifierBoard.setErase(erase);
	}
}
