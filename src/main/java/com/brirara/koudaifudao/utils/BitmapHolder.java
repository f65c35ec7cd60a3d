/*
 * Decodes image files at reduced size and turns them upright from their EXIF orientation;
 * getSmallBitmap and loadBitmap are meant to be chained in that order, as BitmapHelperEx does.
 * getImageCode is separate: it posts a uuid to the given URL with a new KJHttp and hands the
 * response to the caller's callback.
 */
package com.brirara.koudaifudao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class BitmapHolder {
	/**
	 * Largest side, in pixels, that sampling aims to keep a decoded image under.
	 */
	static final int MAX_SIDE = 800;

	/**
	 * 取图形验证码图片, 同一个 uuid 在发短信验证码时一起提交
	 */
	public static void getImageCode(String uuid, HttpCallBack callBack, String url) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("uuid", uuid);
		kjh.post(url, params, callBack);
	}

	/**
	 * 按长边不超过 800 像素的比例缩小读入
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only reads the dimensions, so the full image is never loaded just to
		// choose the sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles the sample until the long side fits, since the decoder rounds inSampleSize down
		// to a power of two anyway; e.g. a 3000x2000 image gives 3000, 1500, then 750 at sample 4,
		// so it decodes at about 750x500. If the file can't be read the bounds are not positive,
		// the loop never runs and the final decode returns null.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 按照片的拍摄方向摆正
	 */
	public static Bitmap loadBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return null;
		}
		// Any other orientation value, including mirrored ones or a missing tag, leaves degree at
		// 0 and the same bitmap is returned.
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// An unreadable EXIF block is treated as no rotation.
			e.printStackTrace();
		}
		return degree == 0 ? bitmap : RotateBitmap(bitmap, degree);
	}

	public static Bitmap RotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Produces a new bitmap with filtering on for smoother rotated pixels; e.g. a 400x300
		// bitmap turned 90 degrees comes back as 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
