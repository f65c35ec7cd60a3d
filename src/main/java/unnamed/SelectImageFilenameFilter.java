/*
 * Accepts a file only when its lower-cased name ends in .jpg, .jpeg or .png; neither the directory
 * nor the stored activity affects the answer.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

import chat.activity.SelectImageActivity;

/**
 * 选图页：只要 jpg/jpeg/png
 */
public class SelectImageFilenameFilter implements FilenameFilter {
	SelectImageActivity activity;

	public SelectImageFilenameFilter(SelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File dir, String filename) {
		String name = filename.toLowerCase();
		// Lower-casing first makes the check case-insensitive, e.g. "IMG_1.JPG" becomes
		// "img_1.jpg" and passes, while "a.gif" fails.
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
	}
}
