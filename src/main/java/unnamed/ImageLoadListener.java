/*
 * Callback that receives the decoded bitmap, the target view and the path.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * BitmapCache 载入一张图后回调(主线程)
 */
public interface ImageLoadListener {
	void onImageLoaded(ImageView imageView, Bitmap bitmap, String path);
}
