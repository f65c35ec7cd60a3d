/*
 * Grid adapter that reads SelectedImages.items directly rather than a copy of it. refresh must
 * therefore be called after that list changes, so the count and cells match.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import chat.activity.ShareActivity;

import com.brirara.koudaifudao.utils.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 分享页：已选图片的格子（拍照的用 Bitmap，相册的按路径加载）
 */
public class ShareImageGridAdapter extends BaseAdapter {
	Context context;
	ShareActivity activity;

	public ShareImageGridAdapter(Context context, ShareActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return SelectedImages.items.size();
	}

	@Override
	public Object getItem(int position) {
		return SelectedImages.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused; only a new view gets the full-width, 200 px tall centre-crop
		// layout.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageItem item = SelectedImages.items.get(position);
		if (item.bitmap != null) {
			image.setImageBitmap(item.bitmap);
		} else {
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, image, activity.imageOptions);
		}
		return image;
	}
}
