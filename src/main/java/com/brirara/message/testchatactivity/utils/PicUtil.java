/*
 * Decodes image files to bitmaps and starts the system crop screen for a Uri. The crop is square,
 * scaled to outputX by outputY, and written back over the same Uri as JPEG instead of being
 * returned in the intent, so once the result arrives the caller reads the image from that Uri, for
 * example with decodeUriAsBitmap on the matching file.
 */
package com.brirara.message.testchatactivity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 图片解码与系统裁剪
 */
public class PicUtil {
	private Context context;
	private Activity activity;

	public PicUtil(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	public Bitmap decodeUriAsBitmap(File file) {
		// A null or missing file returns null before decoding; a file that exists but is not an
		// image also gives null from the decoder.
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 裁剪结果写回原图，在 onActivityResult(requestCode) 中读取
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// Keeping the bitmap out of the result Intent avoids its size limit; the output goes to
		// EXTRA_OUTPUT instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}
}
