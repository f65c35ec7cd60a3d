/*
 * Removes one path from the selection when its thumbnail is tapped, then redraws the pick grid so
 * its marks match.
 */
package unnamed;

import android.view.View;

import chat.activity.ShareSelectImageActivity;

/**
 * 分享选图：点底部缩略图取消选中
 */
public class SelectedImageClickListener implements View.OnClickListener {
	ShareSelectImageActivity activity;
	String path;

	public SelectedImageClickListener(ShareSelectImageActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		activity.deselectImage(path);
		// The pick adapter may not exist yet; in that case only the deselect runs.
		if (ShareSelectImageActivity.getPickAdapter(activity) != null) {
			ShareSelectImageActivity.getPickAdapter(activity).notifyDataSetChanged();
		}
	}
}
