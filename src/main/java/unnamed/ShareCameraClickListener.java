/*
 * Opens the system camera for result with request code 1. It first checks for an SD card and for
 * room under the 9-image limit.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import chat.activity.ShareActivity;

/**
 * 分享页：拍照，照片在 onActivityResult 的 "data" 里
 */
public class ShareCameraClickListener implements View.OnClickListener {
	ShareActivity activity;

	public ShareCameraClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!ShareActivity.checkSdCard(activity)) {
			Toast.makeText(activity, "没有SD卡", Toast.LENGTH_SHORT).show();
			return;
		}
		// The limit is checked against the current list size, so with 9 items already chosen the
		// camera does not open.
		if (SelectedImages.items.size() >= 9) {
			Toast.makeText(activity, "最多选择9张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
	}
}
