/*
 * Shows up to nine cover images in a grid. Each cell is center-cropped at a fixed height, and
 * Universal Image Loader loads its URL into it.
 */
package com.brirara.koudaifudao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirara.koudaifudao.bean.CoverImageData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表项中的封面图片九宫格
 */
public class GridPictureAdapter extends BaseAdapter {
	private Context mContext;
	private List<CoverImageData> mImages;

	public GridPictureAdapter(Context context, List<CoverImageData> images) {
		this.mContext = context;
		this.mImages = images;
	}

	@Override
	public int getCount() {
		// Caps the count at nine, so with 12 images only the first 9 appear. A null list shows
		// none.
		return mImages == null ? 0 : Math.min(mImages.size(), 9);
	}

	@Override
	public Object getItem(int position) {
		return mImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Cells fill the column width at a height of 90dp, for example 270px at density 3.0.
			int size = (int) (90 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		}
		// Runs on every bind, so a recycled cell is given its new URL each time.
		ImageLoader.getInstance().displayImage(mImages.get(position).getUrl(), imageView);
		return imageView;
	}
}
