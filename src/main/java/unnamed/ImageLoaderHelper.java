package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 按 ImageOptions 显示网络图片，交给应用里初始化好的 ImageLoader
 */
public class ImageLoaderHelper {
	private static ImageLoaderHelper instance = new ImageLoaderHelper();

	public static ImageLoaderHelper getInstance() {
		return instance;
	}

	public void displayImage(String url, ImageView view, ImageOptions options) {
		ImageLoader.getInstance().displayImage(url, view, options.options);
	}
}
