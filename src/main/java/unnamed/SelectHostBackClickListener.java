/*
 * Treats the on-screen back control the same way as the hardware back key, by passing a synthetic
 * back key-down event to the host selection activity.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import chat.activity.SelectHostActivity;

/**
 * 选择主持人：返回，同返回键
 */
public class SelectHostBackClickListener implements View.OnClickListener {
	SelectHostActivity activity;

	public SelectHostBackClickListener(SelectHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
