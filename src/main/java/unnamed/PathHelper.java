/*
 * A single shared instance that returns the app's image temp directory as an absolute path ending
 * in "/", creating the directory if it is missing.
 */
package unnamed;

import java.io.File;

import gestureApplication.MyAppLication;

/**
 * 图片临时文件的目录（应用的外部文件目录，没有时用缓存目录），以 / 结尾
 */
public class PathHelper {
	private static PathHelper instance = new PathHelper();

	public static PathHelper getInstance() {
		return instance;
	}

	public String getRootPath() {
		File dir = MyAppLication.getInstance().getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, so the cache
		// directory is used instead.
		if (dir == null) {
			dir = MyAppLication.getInstance().getCacheDir();
		}
		dir.mkdirs();
		// The trailing slash lets callers append a file name directly, as in root + "a.jpg".
		return dir.getAbsolutePath() + "/";
	}

	public String getBasePath() {
		return getRootPath();
	}
}
