/*
 * Loads bitmaps by URL in three tiers: a soft-reference memory map shared by all instances, a file
 * cache, then a network download. A memory hit is returned at once. Otherwise the call returns
 * null and a pooled thread fills the caches and reports the bitmap through the callback on the
 * caller's Handler thread. Downloads are decoded with a power-of-two or multiple-of-eight sample
 * size so large images are shrunk while decoding.
 */
package com.brirara.message.testchatactivity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {

	private Context mContext;
	/**
	 * Creates the shared memory map only for the first instance, so later instances reuse it; each
	 * instance gets its own file cache.
	 */
	public AsyncImageLoader(Context context) {
		mContext = context;
		if (imageCache == null)
			imageCache = new HashMap<String, SoftReference<Bitmap>>();
		imageFileCache = new ImageFileCache();
	}

	/**
	 * Soft references let the system reclaim bitmaps under memory pressure, so a stored entry can
	 * return null and be reloaded.
	 */
	static HashMap<String, SoftReference<Bitmap>> imageCache;

	ImageFileCache imageFileCache;

	public Bitmap loadDrawable(final String imageUrl,
							   final ImageCallBack imageCallback) {
		return loadDrawable(imageUrl, imageCallback, true);
	}

	/**
	 * With isScale false, the file cache is neither read nor written and each miss goes to the
	 * network.
	 */
	public Bitmap loadDrawable(final String imageUrl,
							   final ImageCallBack imageCallback, final boolean isScale) {
		SoftReference<Bitmap> softReference;
		synchronized (imageCache) { softReference = imageCache.get(imageUrl); }
		if (softReference != null) {
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		// A no-argument Handler binds to the calling thread's Looper, so this must be called on a
		// thread with a Looper, normally the UI thread, where imageLoaded then runs.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (!isScale) {
					Log.d("asynciamge", "saveBitmap url" + isScale);
					Bitmap bitmap = requestImage(imageUrl);
					// When the download fails, nothing is posted, so the callback is never invoked
					// for that URL.
					if (bitmap != null) {
						synchronized (imageCache) { imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap)); }
						Message message = handler.obtainMessage(0, bitmap);
						handler.sendMessage(message);
					}
				} else {
					// getImage is called twice, once to test and once to use the result.
					if (imageFileCache.getImage(imageUrl) != null) {
						Log.d("asynciamge", "saveBitmap url1");
						Bitmap bitmap = imageFileCache.getImage(imageUrl);
						synchronized (imageCache) { imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap)); }
						Message message = handler.obtainMessage(0, bitmap);
						handler.sendMessage(message);
					} else {
						Log.d("asynciamge", "saveBitmap url2");
						Bitmap bitmap = requestImage(imageUrl);
						if (bitmap != null) {
							synchronized (imageCache) { imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap)); }
							// Writes the downloaded bitmap to the file cache so later calls with
							// isScale true can skip the network.
							imageFileCache.saveBitmap(bitmap, imageUrl);
							Message message = handler.obtainMessage(0, bitmap);
							handler.sendMessage(message);
						}
					}
				}
			}
		};
		ThreadHelper.executeThread(thread);
		// A null return means the load is pending and the result will arrive through the callback.
		return null;
	}

	// 下载图片手动绑定图片
	final Bitmap requestImage(String url) {
		Bitmap bitmap = null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		try {
			URL url_api = new URL(url);
			InputStream temp = url_api.openStream();
			byte[] bytes = getBytes(temp);
			temp.close();
			if (bytes == null)
				return null;
			// First pass reads only the dimensions into outWidth and outHeight without allocating
			// pixels; the second pass decodes with the computed inSampleSize.
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
			option.inSampleSize = computeSampleSize(option, -1, SharedPerUtils
					.getInstanse(mContext).getScreenInfo());
			option.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
					option);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private int computeSampleSize(BitmapFactory.Options options,
								  int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Small sizes round up to a power of two, e.g. 3 becomes 4; larger ones round up to a
		// multiple of 8, e.g. 10 gives (10+7)/8*8 = 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	private int computeInitialSampleSize(BitmapFactory.Options options,
										 int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// lowerBound is the smallest shrink factor that fits the pixel budget, e.g. 2000x1500 with
		// a budget of 480000 gives ceil(sqrt(6.25)) = 3, which computeSampleSize rounds to 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		// With minSideLength -1, as requestImage passes, the upper bound is fixed at 128.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		// If the pixel budget needs more shrinking than the side limit allows, the pixel budget
		// wins.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Reads the whole stream into memory 2 KB at a time; on a read error null is returned.
	 */
	private byte[] getBytes(InputStream is) {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 2];
		int len = -1;
		try {
			while ((len = is.read(buffer, 0, 2048)) != -1) {
				outstream.write(buffer, 0, len);
				outstream.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return outstream.toByteArray();
	}

	/**
	 * Clears the map shared by every instance, not just this one's entries, and releases the
	 * helper's thread pool.
	 */
	public void ClearCacheAndStopThread() {
		if (imageCache != null)
			synchronized (imageCache) { imageCache.clear(); }
		ThreadHelper.releaseThreadPool();
	}

	public interface ImageCallBack {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}
}
