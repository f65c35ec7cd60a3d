/*
 * Scrolls the main screen's screenScroll up by thirdWidth; the value is cut to an int and negated
 * because a negative dy scrolls toward the top.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class UpClickListener implements View.OnClickListener {
	private MainActivity activity;

	public UpClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.screenScroll.smoothScrollBy(0, -(int) activity.thirdWidth);
	}
}
