/*
 * Toggles the magnifier panel on each click and keeps its shown state as a Boolean tag on the
 * static magnifierView.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class MagnifierClickListener implements View.OnClickListener {
	private MainActivity activity;

	public MagnifierClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must already hold a Boolean; a null tag would fail when unboxed.
		boolean show = !(Boolean) MainActivity.magnifierView.getTag();
		MainActivity.magnifierView.setTag(show);
		activity.magnifierFrame.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
