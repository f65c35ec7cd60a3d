/*
 * Thin static wrappers over the image cache helpers: one reads a photo's rotation in degrees, the
 * other decodes the file and turns it by that amount.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirara.message.testchatactivity.utils.ImageFileCache;

/**
 * 读取照片的旋转角度，并按角度转正载入
 */
public class BitmapHelper {

	public static int readDegree(String path) {
		return ImageFileCache.readPictureDegree(path);
	}

	public static Bitmap loadBitmap(int degree, String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// A failed decode yields null and a zero degree skips the rotation, so the decoded bitmap
		// comes back unchanged.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		return ImageFileCache.rotaingImageView(degree, bitmap);
	}
}
