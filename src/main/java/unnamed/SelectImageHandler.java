/*
 * Reacts on its Looper's thread to two message codes. 0x110 ends the folder scan: it dismisses the
 * progress dialog, then calls refreshImages and then triggerFolderPopup. Code 1 writes the current
 * size of ImageGridAdapter3.selectedImages into the count view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import chat.activity.SelectImageActivity;

/**
 * 选图页：0x110 扫描完成，显示图片最多的文件夹并备好文件夹弹窗；1 选择变了，更新张数
 */
public class SelectImageHandler extends Handler {
	SelectImageActivity activity;

	public SelectImageHandler(SelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other code falls through both branches and is ignored.
		if (msg.what == 0x110) {
			SelectImageActivity.getProgressDialog(activity).dismiss();
			SelectImageActivity.refreshImages(activity);
			SelectImageActivity.triggerFolderPopup(activity);
		} else if (msg.what == 1) {
			activity.numImageView.setText(String.valueOf(ImageGridAdapter3.selectedImages.size()));
		}
	}
}
