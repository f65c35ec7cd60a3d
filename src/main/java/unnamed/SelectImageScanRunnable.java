/*
 * Queries the data path of every image in external MediaStore storage, sorted by modification
 * date, and builds one ImageFolder2 per distinct parent directory. Each folder gets the first path
 * seen in it as its cover, and a count of its jpg/jpeg/png files. During the walk the largest
 * count and its directory are kept in the activity. At the end 0x110 is posted to the activity's
 * handler, which SelectImageHandler turns into the folder display.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;

import chat.activity.SelectImageActivity;

import java.io.File;
import java.util.HashSet;

/**
 * 选图页：后台按文件夹归类相册图片，图片最多的文件夹先显示；完成后向 handler 发 0x110
 */
public class SelectImageScanRunnable implements Runnable {
	SelectImageActivity activity;

	public SelectImageScanRunnable(SelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_MODIFIED);
		HashSet<String> dirs = new HashSet<String>();
		SelectImageFilenameFilter filter = new SelectImageFilenameFilter(activity);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// A null path, or a path with no parent, leaves dir null and the row is skipped.
				File dir = path == null ? null : new File(path).getParentFile();
				// HashSet.add returns false for a folder already seen, so each folder is listed
				// and counted only once.
				if (dir == null || !dirs.add(dir.getAbsolutePath())) {
					continue;
				}
				String[] names = dir.list(filter);
				// list returns null for a directory it cannot read; such a folder is recorded with
				// count 0.
				int count = names == null ? 0 : names.length;
				ImageFolder2 folder = new ImageFolder2();
				folder.setDir(dir.getAbsolutePath());
				folder.setFirstImagePath(path);
				folder.setCount(count);
				SelectImageActivity.getFolderList(activity).add(folder);
				// The comparison is strictly greater, so on a tie the folder seen first is kept,
				// e.g. counts 3, 5, 5 leave index 5 pointing at the second folder.
				if (count > SelectImageActivity.getImageIndex(activity)) {
					SelectImageActivity.setImageIndex(activity, count);
					SelectImageActivity.setImageDir(activity, dir);
				}
			}
			cursor.close();
		}
		// Sent even when the query returned no cursor, so the handler still dismisses the progress
		// dialog.
		SelectImageActivity.getHandler(activity).sendEmptyMessage(0x110);
	}
}
