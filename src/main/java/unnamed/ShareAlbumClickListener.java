/*
 * Copies the paths of the selected items into a list and opens the share picker with it under
 * "dataList". The picker is started for result with request code 9.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import chat.activity.ShareActivity;
import chat.activity.ShareSelectImageActivity;

import com.brirara.koudaifudao.utils.ImageItem;

import java.util.ArrayList;

/**
 * 分享页：打开相册，已选的图片带过去("dataList")，返回码 9 带回新的选择
 */
public class ShareAlbumClickListener implements View.OnClickListener {
	ShareActivity activity;

	public ShareAlbumClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only paths are sent, since the picker works on paths; SelectedImages.select rebuilds the
		// items from the paths it returns.
		ArrayList<String> paths = new ArrayList<String>();
		for (ImageItem item : SelectedImages.items) {
			paths.add(item.imagePath);
		}
		Intent intent = new Intent(activity, ShareSelectImageActivity.class);
		intent.putStringArrayListExtra("dataList", paths);
		activity.startActivityForResult(intent, 9);
	}
}
