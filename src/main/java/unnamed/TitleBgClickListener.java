/*
 * Clicking shows a chooser built from activity.photoSourceItems: item 0 starts the camera writing
 * to camera.jpg under PathHelper's root path (request code 1), item 1 opens the gallery picker
 * (request code 2), and any other item just dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import chat.activity.TestActivity;

import java.io.File;

/**
 * 旧版朋友圈：点背景图，拍照或从相册选一张换背景
 */
public class TitleBgClickListener implements View.OnClickListener {
	TestActivity activity;

	public TitleBgClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity).setItems(activity.photoSourceItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// Kept on the activity so that, when the result for code 1 arrives, it still
					// knows which file the camera was told to write; the root path is joined with
					// no separator, so it must end in one.
					activity.photoFile = new File(PathHelper.getInstance().getRootPath() + "camera.jpg");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.photoFile));
					activity.startActivityForResult(intent, 1);
				} else if (which == 1) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					activity.startActivityForResult(intent, 2);
				} else {
					dialog.dismiss();
				}
			}
		}).show();
	}
}
