package unnamed;

import android.widget.ImageView;

/**
 * 聊天列表的图片加载（网络地址或本地文件）
 */
public class ImageLoader {
	private static ImageLoader instance;

	/**
	 * synchronized ensures that concurrent first calls create only one instance.
	 */
	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void display(String uri, ImageView imageView) {
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView);
	}
}
