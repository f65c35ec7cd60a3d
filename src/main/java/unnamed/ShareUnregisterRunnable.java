/*
 * Deletes each entry in SelectedImages.imageDir.
 */
package unnamed;

import chat.activity.ShareActivity;

import java.io.File;

/**
 * 分享页：发表后删掉拍照存下的图片
 */
public class ShareUnregisterRunnable implements Runnable {
	ShareActivity activity;

	public ShareUnregisterRunnable(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		File[] files = new File(SelectedImages.imageDir).listFiles();
		// listFiles returns null when the folder does not exist, and then nothing is done.
		if (files != null) {
			for (File file : files) {
				// File.delete does not remove a non-empty subfolder, and failures are not
				// reported.
				file.delete();
			}
		}
	}
}
