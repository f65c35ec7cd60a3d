/*
 * Writes a downscaled, upright JPEG copy of an image file, using BitmapHolder to decode at reduced
 * size and then rotate by the EXIF orientation tag. comImage runs this in place at quality 80,
 * overwriting the source file.
 */
package com.brirara.koudaifudao.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelperEx {

	/**
	 * 把 srcPath 的图片缩小、摆正后以 JPEG 写到 path
	 */
	public static boolean SaveBitmap(Context context, String path, String srcPath, int quality) {
		// Decoding comes before rotation, so the rotation works on the smaller bitmap; a null
		// result means the source could not be decoded, and nothing is written.
		Bitmap bitmap = BitmapHolder.loadBitmap(BitmapHolder.getSmallBitmap(srcPath), srcPath);
		if (bitmap == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 上传前压缩: 原地改写为缩小后的 JPEG
	 */
	public static void comImage(String filename) {
		SaveBitmap(null, filename, filename, 80);
	}
}
