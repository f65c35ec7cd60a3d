/*
 * Treats the on-screen back control the same way as the hardware back key, by passing a synthetic
 * back key-down event to the activity's onKeyDown.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import chat.activity.SearchActivity;

/**
 * 搜索：返回，同返回键
 */
public class SearchBackClickListener implements View.OnClickListener {
	SearchActivity activity;

	public SearchBackClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
