/*
 * Gallery adapter with one full-size, fit-centre image per entry of activity.imageGroups. It reads
 * that list directly, each entry goes to ImageLoader unchanged as its URI, and the activity's
 * imageOptions are used.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import chat.activity.ShowImageActivity;

/**
 * 大图页的画廊：每项一张全屏图
 */
public class ShowImageGalleryAdapter extends BaseAdapter {
	Context context;
	ShowImageActivity activity;

	public ShowImageGalleryAdapter(Context context, ShowImageActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView are only called for positions below
		// that count.
		return activity.imageGroups == null ? 0 : activity.imageGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.imageGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Gallery.LayoutParams is deprecated, so the warning is silenced for this method.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		ImageLoader.getInstance().displayImage(activity.imageGroups.get(position), image, activity.imageOptions);
		return image;
	}
}
