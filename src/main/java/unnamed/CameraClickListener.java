/*
 * Launches the system camera to capture a new friends-circle background, telling it to write the
 * photo to a fixed photo.jpg under the app's base path.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import chat.activity.FriendsCircleActivitys;

import java.io.File;

/**
 * 朋友圈：点背景图，拍照换背景（结果 requestCode 1）
 */
public class CameraClickListener implements View.OnClickListener {
	FriendsCircleActivitys activity;

	public CameraClickListener(FriendsCircleActivitys activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Stored on the activity, where it outlives this click; the fixed name means each capture
		// replaces the last one.
		activity.photoFile = new File(PathHelper.getInstance().getBasePath() + "photo.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.photoFile));
		activity.startActivityForResult(intent, 1);
	}
}
