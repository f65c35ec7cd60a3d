package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片显示选项的构建器；设了圆角时以圆角方式显示
 */
public class ImageOptionsBuilder {
	DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
	int cornerRadius;

	public ImageOptionsBuilder setLoadingImage(int resId) {
		builder.showImageOnLoading(resId);
		return this;
	}

	public ImageOptionsBuilder setFailImage(int resId) {
		builder.showImageOnFail(resId).showImageForEmptyUri(resId);
		return this;
	}

	public ImageOptionsBuilder setDisplayer(ImageDisplayer displayer) {
		builder.displayer(displayer);
		return this;
	}

	public ImageOptionsBuilder setCacheInMemory(boolean cache) {
		builder.cacheInMemory(cache);
		return this;
	}

	public ImageOptionsBuilder setCacheOnDisk(boolean cache) {
		builder.cacheOnDisk(cache);
		return this;
	}

	public ImageOptionsBuilder setConsiderExif(boolean consider) {
		builder.considerExifParams(consider);
		return this;
	}

	public ImageOptionsBuilder setResetViewBeforeLoading(boolean reset) {
		builder.resetViewBeforeLoading(reset);
		return this;
	}

	public ImageOptionsBuilder setCornerRadius(int radius) {
		cornerRadius = radius;
		return this;
	}

	public ImageOptions build() {
		if (cornerRadius > 0) {
			builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
		}
		return new ImageOptions(builder.build());
	}
}
