/*
 * Clears both the static gestureView and the magnifier board together, so the two drawings stay
 * the same.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class EraseClickListener implements View.OnClickListener {
	private MainActivity activity;

	public EraseClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MainActivity.gestureView.EraseBmp();
		activity.magnifierBoard.EraseBmp();
	}
}
