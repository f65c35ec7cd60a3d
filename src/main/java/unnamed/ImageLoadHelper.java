package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 头像加载，交给应用里初始化好的 ImageLoader
 */
public class ImageLoadHelper {

	public static ImageLoader getInstance() {
		return ImageLoader.getInstance();
	}
}
