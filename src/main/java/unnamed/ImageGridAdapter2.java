/*
 * Image grid for one post in the older moments feed. Each cell is a 200-pixel-tall, full-width,
 * center-cropped ImageView, and the URL is loaded through the Universal Image Loader.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 旧版朋友圈：一条图文动态里的图片格子
 */
public class ImageGridAdapter2 extends BaseAdapter {
	Context context;
	List<String> urls;

	public ImageGridAdapter2(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// Sizing is applied only when a view is created; recycled views keep it.
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Called on every bind, so a recycled view is given the URL for its new position.
		ImageLoader.getInstance().displayImage(urls.get(position), image);
		return image;
	}
}
