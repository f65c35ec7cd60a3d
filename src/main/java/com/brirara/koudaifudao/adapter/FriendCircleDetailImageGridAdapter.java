/*
 * Shows up to nine images in a grid on a detail screen. The constructor measures the screen width
 * once, and each cell is a fresh ImageView whose pixel size and image URL variant depend on that
 * width. ImageLoader fetches the image and, when it completes, switches the cell to center-crop.
 * The context must be an Activity because it is cast to one to read the display metrics.
 */
package com.brirara.koudaifudao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirara.koudaifudao.R;

import java.util.List;

public class FriendCircleDetailImageGridAdapter extends BaseAdapter{

	private List<String> mGroups;
	private Context mContext;
	DisplayImageOptions defaultOptions;
	int width;
	int height;
	
	public FriendCircleDetailImageGridAdapter(Context context,
			List<String> groups) 
	{
		mContext = context;
		mGroups = groups;
		// Empty URIs show head_max and failures show icon_fail; a radius of 0 gives square
		// corners; loading waits 50 ms; memory and disk caching are on and EXIF orientation is
		// honoured.
		defaultOptions =new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_max)//图片为空显示的内容
				.showImageOnFail(R.drawable.icon_fail)//加载失败时显示的内容
				.displayer(new RoundedBitmapDisplayer(0))//设置图片显示方式
				.resetViewBeforeLoading(false)  // default
	            .delayBeforeLoading(50)//加载前的停顿
				.cacheInMemory(true)//开启缓存
				.cacheOnDisk(true)//开启缓存
				.considerExifParams(true)
				.build();
		// 获得手机的宽度和高度  
        DisplayMetrics dm = new DisplayMetrics();  
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        width = dm.widthPixels;  
        height = dm.heightPixels;
	}

	@Override
	public int getCount() 
	{
		// 最多显示9张
		if (mGroups.size() <= 9) 
		{
			return mGroups.size();
		} 
		else
		{
			return 9;
		}
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself, not the path.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// convertView is ignored, so every call builds a new ImageView.
		final ImageView iv = new ImageView(mContext);
		String newPath;
		   // Width brackets: 480–719 gives 90 px, 720–1079 gives 180 px, 1081–1440 gives 350 px,
		   // and anything else (under 480, exactly 1080, over 1440) gives 260 px. Every ".jpg" in
		   // the path gets the size suffix, so "p.jpg" at width 720 becomes "p_180x180.jpg"; a
		   // path without ".jpg" is used unchanged.
		   if(width>=480 && width <720){
			   iv.setLayoutParams(new AbsListView.LayoutParams(90, 90));
			   newPath = mGroups.get(position).replace(".jpg", "_90x90.jpg");
		   }else if(width <1080 && width >= 720){
			   iv.setLayoutParams(new AbsListView.LayoutParams(180, 180));
			   newPath = mGroups.get(position).replace(".jpg", "_180x180.jpg");
		   }else if(width >1080&& width <= 1440){
			   iv.setLayoutParams(new AbsListView.LayoutParams(350, 350));
			   newPath = mGroups.get(position).replace(".jpg", "_350x350.jpg");
		   }else{
			   iv.setLayoutParams(new AbsListView.LayoutParams(260, 260));
			   newPath = mGroups.get(position).replace(".jpg", "_260x260.jpg");
		   }
		
		// Only completion acts: the cell switches to center-crop and then the loaded bitmap is
		// set.
		ImageLoader.getInstance().displayImage(newPath, iv,defaultOptions,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP); 
				((ImageView)view).setImageBitmap(loadedImage); 
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});
		return iv;
	}

}
