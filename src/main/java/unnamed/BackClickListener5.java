/*
 * Sends a synthetic Back key-down event to the main activity, so this button follows the same path
 * as the hardware Back key.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class BackClickListener5 implements View.OnClickListener {
	private MainActivity activity;

	public BackClickListener5(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
