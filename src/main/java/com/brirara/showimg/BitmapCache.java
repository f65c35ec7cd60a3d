/*
 * Keeps decoded bitmaps in a map of soft references keyed by file path, and serves image requests
 * either straight from that map or through a background ImageLoadTask. loadImage picks the first
 * non-empty of its two paths, records it in currentPath and fromFirstPath, and tries the map. On a
 * miss it blanks the view and starts the task with both paths, the listener, the view and this
 * cache. cacheBitmap is the only method here that adds to the map, and decodeSampled decodes a
 * file at a power-of-two reduction. currentPath and fromFirstPath are instance state that each
 * loadImage call overwrites.
 */
package com.brirara.showimg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import unnamed.ImageLoadListener;
import unnamed.ImageLoadTask;

public class BitmapCache extends Activity {
	public final String tag = getClass().getSimpleName();
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure, so a key
	 * can stay in the map after its bitmap is gone; loadImage handles that case.
	 */
	private HashMap<String, SoftReference<Bitmap>> softCache;
	public String currentPath;
	public boolean fromFirstPath;
	public Handler handler = new Handler();

	public BitmapCache() {

		softCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public void cacheBitmap(String path, Bitmap bitmap) {
		// Empty paths and null bitmaps are dropped, and a repeated path replaces the earlier
		// entry.
		if (TextUtils.isEmpty(path) || bitmap == null) {
			return;
		}

		softCache.put(path, new SoftReference<Bitmap>(bitmap));
	}

	// Shows the cached bitmap for the first non-empty path, otherwise loads it in the background
	public void loadImage(ImageView imageView, String systemPath,
			String sdPath, final ImageLoadListener imageCallback) {

		if (TextUtils.isEmpty(systemPath) && TextUtils.isEmpty(sdPath)) {
			Log.e(tag, "no paths pass in");
			return;
		}

		if (!TextUtils.isEmpty(systemPath)) {
			currentPath = systemPath;
			fromFirstPath = true;

		} else if (!TextUtils.isEmpty(sdPath)) {

			currentPath = sdPath;
			fromFirstPath = false;
		} else {
			return;
		}

		// cache
		if (softCache.containsKey(currentPath)) {
			// get() returns null once the collector has cleared the reference, and control then
			// falls through to a fresh load instead of returning.
			Bitmap bitmap = softCache.get(currentPath).get();
			if (bitmap != null) {

				if (imageCallback != null) {
					// The listener is given sdPath, not currentPath, even when the hit came from
					// systemPath.
					imageCallback.onImageLoaded(imageView, bitmap, sdPath);
				}

				imageView.setImageBitmap(bitmap);
				Log.d(tag, "hit cache");
				return;
			}

		}

		// Clearing the view first stops a reused ImageView from showing its previous bitmap while
		// the background load runs.
		imageView.setImageBitmap(null);

		ImageLoadTask loadTask = new ImageLoadTask(this,

		systemPath, sdPath, imageCallback, imageView);
		loadTask.start();
	}

	public Bitmap decodeSampled(String imgPath) throws IOException {
		BufferedInputStream in1 = new BufferedInputStream(new FileInputStream(
				new File(imgPath)));
		BitmapFactory.Options options1 = new BitmapFactory.Options();
		options1.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in1, null, options1);
		in1.close();
		// The first pass read only the dimensions; the loop finds the smallest shift that brings
		// both sides to 256 or less. For 1000x600, shift 0 gives 1000, shift 1 gives 500, and
		// shift 2 gives 250 and 150, so scale is 2.
		int scale = 0;
		int target = 256;
		while (true) {
			if ((options1.outWidth >> scale <= target)
					&& (options1.outHeight >> scale <= target)) {
				break;
			}
			scale++;
		}

		// The file is opened a second time because the bounds pass has already read the first
		// stream to its end.
		BufferedInputStream in2 = new BufferedInputStream(new FileInputStream(
				new File(imgPath)));
		BitmapFactory.Options options2 = new BitmapFactory.Options();
		// 2 to the power scale, so scale 2 gives inSampleSize 4 and the 1000x600 image decodes at
		// about 250x150.
		options2.inSampleSize = (int) Math.pow(2.0D, scale);
		options2.inJustDecodeBounds = false;
		Bitmap bitmap2 = BitmapFactory.decodeStream(in2, null, options2);
		in2.close();
		return bitmap2;
	}

}
