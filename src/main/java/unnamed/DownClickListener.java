/*
 * Scrolls the board down by thirdWidth pixels with animation; the float is truncated, so 240.7
 * scrolls 240.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class DownClickListener implements View.OnClickListener {
	private MainActivity activity;

	public DownClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.screenScroll.smoothScrollBy(0, (int) activity.thirdWidth);
	}
}
