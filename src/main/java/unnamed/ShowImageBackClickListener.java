/*
 * Closes the image viewer by finishing its activity.
 */
package unnamed;

import android.view.View;

import chat.activity.ShowImageActivity;

/**
 * 大图页：返回
 */
public class ShowImageBackClickListener implements View.OnClickListener {
	ShowImageActivity activity;

	public ShowImageBackClickListener(ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
