/*
 * Image grid for the share picker. Paths, the bitmap cache and the selection map all come from
 * static members of ShareSelectImageActivity. Each image is decoded once and kept in bitmapCache,
 * and selected paths are drawn at half opacity.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import chat.activity.ShareSelectImageActivity;

/**
 * 分享选图：文件夹内图片的格子，已选的半透明
 */
public class ImagePickAdapter extends BaseAdapter {
	ShareSelectImageActivity activity;

	public ImagePickAdapter(ShareSelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Read on every call, so the grid follows whatever list the activity currently holds.
		return ShareSelectImageActivity.getListPaths().size();
	}

	@Override
	public Object getItem(int position) {
		return ShareSelectImageActivity.getListPaths().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(activity);
			// Size and scale are set only when a view is created; recycled views keep them.
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String path = (String) getItem(position);
		Bitmap bitmap = ShareSelectImageActivity.bitmapCache.get(path);
		if (bitmap == null) {
			bitmap = ShareSelectImageActivity.decodeBitmapOf(activity, path);
			// Failed decodes are not cached and are retried on the next bind.
			if (bitmap != null) {
				ShareSelectImageActivity.bitmapCache.put(path, bitmap);
			}
		}
		image.setImageBitmap(bitmap);
		// Selection is looked up by path key in the activity's selected-views map.
		image.setAlpha(ShareSelectImageActivity.getSelectedViews().containsKey(path) ? 0.5f : 1f);
		return image;
	}
}
