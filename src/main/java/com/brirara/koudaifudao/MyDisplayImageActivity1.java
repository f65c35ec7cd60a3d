/*
 * Grid screen for tutoring pictures that recycles cached bitmaps of off-screen items while
 * scrolling, with its own listener classes and its own static bitmapCache. onCreate reads
 * chatPicturePath from the "user" preferences and then branches on imagePaths. An empty list shows
 * a toast and finishes the activity. Otherwise it wires the back button and item clicks and sets
 * an ImageGridAdapter built on imagePaths and the screen width.
 */
package com.brirara.koudaifudao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageGrid1BackClickListener;
import unnamed.ImageGrid1ItemClickListener;
import unnamed.ImageGridAdapter;

public class MyDisplayImageActivity1 extends Activity implements AbsListView.OnScrollListener{
	public List<String> imagePaths = new ArrayList<String>();
	
	/**
	 * Static and separate from any other class's cache; keys are the paths held in imagePaths.
	 */
	public static Map<String,Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	
	private ImageButton backButton;
	private ImageGridAdapter imageAdapter;
	private int screenWidth;
	private int screenHeight;
	private SharedPreferences userPrefs ;
	private String filePath;
	private GridView gridView;
	
	
	
	
	/**
	 * Gives the listener classes the private adapter; it is null when onCreate took the empty-list
	 * branch.
	 */
	public static  ImageGridAdapter getImageAdapter(MyDisplayImageActivity1 myDisplayImageActivity1) {
		
		return myDisplayImageActivity1.imageAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_displayimage);
		
		DisplayMetrics dm= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		
		userPrefs = getSharedPreferences("user", MODE_PRIVATE);
		// The path is kept in filePath and used here only in the log message below.
		filePath = userPrefs.getString("chatPicturePath", "");
		
		
		// The toast says there are no tutoring pictures yet. After finish() nothing below runs, so
		// gridView and imageAdapter stay unset.
		if(imagePaths.size() == 0)
		{
			Toast.makeText(this, "亲，您还没有辅导图片哦", Toast.LENGTH_SHORT).show();
			finish();
		}
		else{
			Log.d("filePath", filePath+"文件目录");
			gridView = (GridView) findViewById(R.id.gridview);
			backButton = (ImageButton) findViewById(R.id.back);
			 
			
			backButton.setOnClickListener(new ImageGrid1BackClickListener(this));
			
			gridView.setOnItemClickListener(new ImageGrid1ItemClickListener(this));
			gridView.setOnScrollListener(this);
			
			imageAdapter = new ImageGridAdapter(this,imagePaths,screenWidth);
			
			gridView.setAdapter(imageAdapter);
		}
		
	}
	
	
	

	// Frees cached bitmaps of the items in the given range
	private void recycleBitmaps(int start, int end)
	{
		for(int i=start;i<end;i++)
		{
			// Both bounds must lie within imagePaths, with end exclusive.
			Bitmap bitmap = bitmapCache.get(imagePaths.get(i));
			if(bitmap!=null)
			{
				bitmapCache.remove(imagePaths.get(i));
				bitmap.recycle();
			}
		}
	}




	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with 20 items, first visible 4 and 6 visible, items 0 to 3 and 10 to 19 are
		// recycled.
		recycleBitmaps(0,firstVisibleItem);
		recycleBitmaps(firstVisibleItem+visibleItemCount,totalItemCount);
	}




	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	
	}
	
	
}
