/*
 * Handler that attaches the folder adapter to the share picker's static viewPager when it gets
 * message 1.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import chat.activity.ShareSelectImageActivity;

/**
 * 分享选图：扫描完成(1)后显示文件夹列表
 */
public class ImageScanHandler extends Handler {
	ShareSelectImageActivity activity;

	public ImageScanHandler(ShareSelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Skipped while the activity is finishing, so a late scan does not fill a closing screen.
		if (msg.what == 1 && !activity.isFinishing()) {
			ShareSelectImageActivity.viewPager.setAdapter(ShareSelectImageActivity.getFolderAdapter());
		}
	}
}
