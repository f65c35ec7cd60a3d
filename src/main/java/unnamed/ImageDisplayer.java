package unnamed;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 图片显示方式：按给定毫秒数淡入（0 为直接显示）
 */
public class ImageDisplayer extends FadeInBitmapDisplayer {

	public ImageDisplayer(int durationMillis) {
		super(durationMillis);
	}
}
