/*
 * Opens the system picker for external-storage images and waits for the result with request code
 * 2, which the activity's result handling must match.
 */
package unnamed;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import chat.activity.FriendsCircleActivitys;

/**
 * 朋友圈：点自己的头像，从相册选图换背景（结果 requestCode 2）
 */
public class GalleryClickListener implements View.OnClickListener {
	FriendsCircleActivitys activity;

	public GalleryClickListener(FriendsCircleActivitys activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 2);
	}
}
