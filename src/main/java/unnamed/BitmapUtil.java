/*
 * Static image helpers that all lead to three calls: a screen-sized decode of a path, an
 * orientation fix on a bitmap, and a filtered scale; the remaining methods are aliases for those.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirara.koudaifudao.utils.BitmapHolder;

/**
 * 读取本地图片: 先按屏幕大小缩小, 再按拍摄方向摆正
 */
public class BitmapUtil {

	public static Bitmap fromPath(String path) {
		return BitmapHolder.getSmallBitmap(path);
	}

	public static Bitmap toBitmap(Bitmap bitmap, String path) {
		// With no bitmap given, the file is decoded at full size before the orientation step.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
		}
		return BitmapHolder.loadBitmap(bitmap, path);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap decodeBitmap(String path) {
		return fromPath(path);
	}

	public static Bitmap decodeFile(String path) {
		return fromPath(path);
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return scaleBitmap(bitmap, width, height);
	}

	public static Bitmap fixOrientation(Bitmap bitmap, String path) {
		return toBitmap(bitmap, path);
	}
}
