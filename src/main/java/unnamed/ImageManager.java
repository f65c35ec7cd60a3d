/*
 * Lazily created singleton that scans the MediaStore external images and groups them into
 * ImageFolder objects by parent directory. init must supply a Context before the first scan. The
 * result is kept and returned again until a caller asks for a refresh.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brirara.koudaifudao.utils.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 旧相册选图：相册图片按所在文件夹分组
 */
public class ImageManager {
	private static ImageManager instance;
	private Context context;
	private List<ImageFolder> folders;

	public static ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * refresh 为 false 时沿用上次扫描的结果
	 */
	public List<ImageFolder> getImageFolders(boolean refresh) {
		if (folders != null && !refresh) {
			return folders;
		}
		// LinkedHashMap keeps folders in order of first appearance. Because rows come newest
		// first, the folder with the most recently added image is listed first.
		Map<String, ImageFolder> byDir = new LinkedHashMap<String, ImageFolder>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with no path, or whose file no longer exists, are skipped.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				File dir = new File(path).getParentFile();
				// Keyed by full directory path, so two folders with the same name in different
				// places stay separate.
				ImageFolder folder = byDir.get(dir.getPath());
				if (folder == null) {
					folder = new ImageFolder();
					folder.folderName = dir.getName();
					folder.imageList = new ArrayList<ImageItem>();
					byDir.put(dir.getPath(), folder);
				}
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				folder.imageList.add(item);
				// Updated after every add so count always matches the list size.
				folder.count = folder.imageList.size();
			}
			cursor.close();
		}
		// The fresh list replaces the cached one, so later calls with refresh false return this
		// scan.
		folders = new ArrayList<ImageFolder>(byDir.values());
		return folders;
	}
}
