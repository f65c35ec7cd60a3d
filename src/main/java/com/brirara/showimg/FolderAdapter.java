/*
 * Fills a grid with one cell per image folder from the static ImageFile.folders list, showing the
 * folder's first image as its cover together with its name and image count. Cells are inflated
 * once and then reused through a FolderViewHolder kept as the view tag. Covers load through one
 * BitmapCache per adapter, with FolderImageCallback as the listener. Each cover also gets a
 * FolderItemClickListener that carries the position, the host activity's intent and the cell's
 * chooseBack view. ImageFile.folders must be assigned before the grid asks for the count.
 */
package com.brirara.showimg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;

import unnamed.FolderImageCallback;
import unnamed.FolderItemClickListener;
import unnamed.FolderViewHolder;
import com.brirara.koudaifudao.utils.ImageItem;
import unnamed.ImageLoadListener;

public class FolderAdapter extends BaseAdapter {
	private Context context;
	private Intent intent;
	private DisplayMetrics dm;
	public final String tag = getClass().getSimpleName();

	ImageLoadListener imageCallback = new FolderImageCallback(
			this);

	/**
	 * This holder is shared across calls and overwritten by each getView, so the click listener
	 * captures the chooseBack view of the cell being bound.
	 */
	FolderViewHolder holder = null;
	BitmapCache bitmapCache = new BitmapCache();

	/**
	 * Static accessor that exposes the private context to other classes.
	 */
	public static Context getContext(FolderAdapter adapter) {
		return adapter.context;
	}

	public FolderAdapter(Context c) {
		init(c);
	}

	/**
	 * The context is cast to Activity twice, so a context that is not an Activity throws
	 * ClassCastException here.
	 */
	public void init(Context c) {
		context = c;
		intent = ((Activity) context).getIntent();
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
	}

	public int getCount() {
		return ImageFile.folders.size();
	}

	/**
	 * The item is just the position; the folder data itself is read from ImageFile.folders.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String path;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.camera_select_folder, null);
       
			holder = new FolderViewHolder();
			holder.backImage = (ImageView) convertView.findViewById(R.id.file_back);
			holder.folderImage = (ImageView) convertView.findViewById(R.id.file_image);
			holder.chooseBack = (ImageView) convertView.findViewById(R.id.choose_back);
			holder.folderName = (TextView) convertView.findViewById(R.id.name);
			holder.fileCount = (TextView) convertView.findViewById(R.id.filenum);
			holder.folderImage.setAdjustViewBounds(true);
			holder.folderImage.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);

		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}

		// The name and count are set only when the image list exists; otherwise the cell gets only
		// the placeholder image.
		if (null != ImageFile.folders.get(position).imageList) {
			path = ImageFile.folders.get(position).imageList.get(0).imagePath;
			holder.folderName.setText(ImageFile.folders.get(position).folderName);
			holder.fileCount.setText(ImageFile.folders.get(position).count + "");
		} else {
			// This marker string routes the cell to the no-pictures drawable, and so would any
			// real path that contains it.
			path = "android_hybrid_camera_default";
		}

		if (path.contains("android_hybrid_camera_default")) {
			holder.folderImage.setImageResource(R.drawable.plugin_camera_no_pictures);
		} else {

			ImageItem imageItem = ImageFile.folders.get(position).imageList.get(0);
			holder.folderImage.setTag(imageItem.imagePath);
			// The thumbnail path is passed as the first-choice path, so a cached or loaded
			// thumbnail is preferred, with the full image path as the fallback.
			bitmapCache.loadImage(holder.folderImage, imageItem.thumbnailPath, imageItem.imagePath,
					imageCallback);
		}
		holder.folderImage.setOnClickListener(new FolderItemClickListener(this, position,intent,holder.chooseBack));
		return convertView;
	}
}
