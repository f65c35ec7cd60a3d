/*
 * Drops the folder list popup below the tapped view and dims the activity window to 30% alpha
 * behind it.
 */
package unnamed;

import android.view.View;
import android.view.WindowManager;

import chat.activity.SelectImageActivity;

/**
 * 选图页“全部图片”：弹出文件夹列表，背景变暗
 */
public class SelectImageTotalClickListener implements View.OnClickListener {
	SelectImageActivity activity;

	public SelectImageTotalClickListener(SelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The popup is null until the scan result has been handled, so taps that come earlier do
		// nothing.
		if (SelectImageActivity.getFolderPopup(activity) == null) {
			return;
		}
		SelectImageActivity.getFolderPopup(activity).showAsDropDown(v, 0, 0);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Window alpha runs from 0 to 1; .3f leaves the screen at 30% opacity.
		lp.alpha = .3f;
		activity.getWindow().setAttributes(lp);
	}
}
