/*
 * Background thread that decodes one image and stores it in a BitmapCache. It tries systemPath
 * with a plain decode first, then falls back to cache.decodeSampled on sdPath. The result is
 * posted to cache.handler, so the listener or the view update runs on that handler's thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.brirara.showimg.BitmapCache;

import java.io.IOException;

/**
 * 后台解码一张图：先试缩略图路径，不行再缩小读原图；存进缓存后在主线程回调
 */
public class ImageLoadTask extends Thread {
	BitmapCache cache;
	String systemPath;
	String sdPath;
	ImageLoadListener callback;
	ImageView imageView;

	public ImageLoadTask(BitmapCache cache, String systemPath, String sdPath, ImageLoadListener callback,
			ImageView imageView) {
		this.cache = cache;
		this.systemPath = systemPath;
		this.sdPath = sdPath;
		this.callback = callback;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(systemPath)) {
			// A decode failure gives null, which moves on to the sdPath fallback.
			bitmap = BitmapFactory.decodeFile(systemPath);
		}
		if (bitmap == null && !TextUtils.isEmpty(sdPath)) {
			try {
				// IOException is logged and the bitmap stays null; the callback still runs, with
				// null.
				bitmap = cache.decodeSampled(sdPath);
			} catch (IOException e) {
				Log.e(cache.tag, "decode " + sdPath, e);
			}
		}
		// The cache key is systemPath when it is non-empty and sdPath otherwise, so lookups must
		// use the same rule. The bitmap may be null when both attempts fail.
		cache.cacheBitmap(TextUtils.isEmpty(systemPath) ? sdPath : systemPath, bitmap);
		// A final copy is needed because the anonymous Runnable can only read final locals.
		final Bitmap loaded = bitmap;
		cache.handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					// The listener always receives sdPath, even when the bitmap came from
					// systemPath.
					callback.onImageLoaded(imageView, loaded, sdPath);
				} else {
					// With no listener, the bitmap is set directly on the view.
					imageView.setImageBitmap(loaded);
				}
			}
		});
	}
}
