package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项，由 ImageOptionsBuilder 生成
 */
public class ImageOptions {
	final DisplayImageOptions options;

	ImageOptions(DisplayImageOptions options) {
		this.options = options;
	}
}
