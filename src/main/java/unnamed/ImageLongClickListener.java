/*
 * Long-press on the full-size image opens a menu.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.brirara.koudaifudao.MessageShowImageActivity;

/**
 * 长按大图: 菜单 "保存图片到本地", 在后台下载到 saveDir
 */
public class ImageLongClickListener implements View.OnLongClickListener {

	private MessageShowImageActivity activity;

	public ImageLongClickListener(MessageShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		// Any menu item starts the save; the chosen index is not checked.
		new AlertDialog.Builder(activity).setItems(activity.menuItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The download runs on a new thread so network and file work stay off the main
				// thread.
				new Thread() {
					@Override
					public void run() {
						boolean saved;
						try {
							saved = activity.downloadImage(activity.imagePath, activity.saveDir);
						} catch (Exception e) {
							// Any exception counts as a failed save, so the toast always shows one
							// of the two messages.
							saved = false;
						}
						final String msg = saved ? "图片已保存到" + activity.saveDir.getAbsolutePath() : "保存失败";
						// Toasts are shown on the UI thread, so the result is posted back with
						// runOnUiThread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}.start();
			}
		}).show();
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
}
