/*
 * Shows a friend-circle post's images as a grid of at most nine cells. The screen width, measured
 * once in the constructor, picks each cell's pixel size and the size-suffixed image URL variant to
 * request. Every cell is a new ImageView that ImageLoader fills, switching it to center-crop once
 * loading finishes. The context must be an Activity because it is cast to read display metrics.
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

/**
 * 此类描述的是:  朋友圈图片九宫格适配器
 */
public class FriendCircleImageGridAdapter extends BaseAdapter
{

	private List<String> mGroups;

	private Context mContext;

	DisplayImageOptions defaultOptions;
	int width;
	int height;
	
	public FriendCircleImageGridAdapter(Context context, List<String> groups)
	{
		mContext = context;
		mGroups = groups;
		// Empty URIs show head_max and failures show ic_launcher; corners stay square; loading
		// waits 50 ms; memory and disk caching are on and EXIF orientation is applied.
		defaultOptions =new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_max)//图片为空显示的内容
				.showImageOnFail(R.drawable.ic_launcher)//加载失败时显示的内容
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
        // Writes the measured size to standard output each time an adapter is built.
        System.out.println("width="+width+"height="+height);
	}

	@Override
	public int getCount()
	{
		// 最多显示9张
		if (mGroups.size() <= 9)
		{
			return mGroups.size();
		} else
		{
			return 9;
		}
	}

	@Override
	public Object getItem(int position)
	{
		// The position doubles as the item; no path is returned.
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
		ImageView iv = null;
		// No recycling: each call creates a fresh cell regardless of convertView.
		iv = new ImageView(mContext);
		String newPath;
		   // 480–719 px wide gives 90, 720–1079 gives 180, 1081–1440 gives 350, and any other
		   // width gives 260. For example, a width of exactly 1080 falls through to 260, turning
		   // "a.jpg" into "a_260x260.jpg". Every ".jpg" occurrence is replaced.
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
		// Only completion acts: it sets center-crop before placing the bitmap into the cell.
		ImageLoader.getInstance().displayImage(newPath, iv,defaultOptions,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP); 
				((ImageView)view).setImageBitmap(loadedImage); 
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
		});
		return iv;
	}

}
