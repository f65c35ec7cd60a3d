/*
 * Runnable that calls ShareSelectImageActivity.runImageScan for its activity.
 */
package unnamed;

import chat.activity.ShareSelectImageActivity;

/**
 * 分享选图：后台扫描相册
 */
public class ImageScanRunnable implements Runnable {
	ShareSelectImageActivity activity;

	public ImageScanRunnable(ShareSelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ShareSelectImageActivity.runImageScan(activity);
	}
}
