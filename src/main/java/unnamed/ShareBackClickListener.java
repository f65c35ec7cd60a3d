/*
 * Closes the share screen by finishing its activity.
 */
package unnamed;

import android.view.View;

import chat.activity.ShareActivity;

/**
 * 分享页：返回
 */
public class ShareBackClickListener implements View.OnClickListener {
	ShareActivity activity;

	public ShareBackClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
