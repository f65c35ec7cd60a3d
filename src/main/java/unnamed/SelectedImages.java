/*
 * Static state that the share screens share: the list of selected ImageItems, a count kept in step
 * with that list's size, and the folder where bitmaps are written as JPEG files.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;

import com.brirara.koudaifudao.utils.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享页已选的图片（最多9张）；拍照的图片存在 imageDir
 */
public class SelectedImages {
	public static List<ImageItem> items = new ArrayList<ImageItem>();
	/**
	 * Not tied to the list itself; select and SelectionListener copy items.size() into it after a
	 * change.
	 */
	public static int count = 0;
	public static String imageDir = Environment.getExternalStorageDirectory() + "/Gesture/shareimage/";

	/**
	 * 存为 imageDir + name + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bitmap, String name) {
		File dir = new File(imageDir);
		// The result of mkdirs is not checked; if the folder cannot be made, opening the stream
		// throws and the error is only printed.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".JPEG"));
			// JPEG quality is 90 on the 0–100 scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 相册页返回的路径成为已选的图片；已有的项保留
	 */
	public static void select(ArrayList<String> paths) {
		if (paths == null) {
			return;
		}
		List<ImageItem> chosen = new ArrayList<ImageItem>();
		// The new list follows the order of paths. Items whose path is not in paths are dropped. A
		// path that is already selected reuses its old ImageItem, so fields such as a saved bitmap
		// survive.
		for (String path : paths) {
			ImageItem item = null;
			// The scan does not stop at a match, so if several old items share a path, the last
			// one is reused.
			for (ImageItem old : items) {
				if (path.equals(old.imagePath)) {
					item = old;
				}
			}
			if (item == null) {
				item = new ImageItem();
				item.setImagePath(path);
			}
			chosen.add(item);
		}
		items.clear();
		items.addAll(chosen);
		count = items.size();
	}
}
