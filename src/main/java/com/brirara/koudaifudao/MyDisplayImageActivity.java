/*
 * Shows in a grid every file except .mp3 and .caf recordings found under the folder stored as
 * "chatPicturePath" in the "user" preferences, or closes with a toast when there are none.
 * onCreate fills imagePaths by a recursive walk, then passes that list and the screen width to
 * ImageGridAdapter and registers itself as scroll listener. The static bitmapCache is keyed by
 * file path. On every scroll callback, cached bitmaps of items outside the visible range are
 * removed and recycled. The back and item-click listeners receive the activity and can get the
 * adapter through getImageAdapter.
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageGridBackClickListener;
import unnamed.ImageGridItemClickListener;
import unnamed.ImageGridAdapter;

public class MyDisplayImageActivity extends Activity implements AbsListView.OnScrollListener{
	public List<String> imagePaths = new ArrayList<String>();
	
	/**
	 * Static, so entries outlive this activity and are shared by every instance; in this class
	 * only onScroll removes entries.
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
	 * Static accessor that hands the private adapter to the listener classes; it is null when
	 * onCreate finished early because no files were found.
	 */
	public static  ImageGridAdapter getImageAdapter(MyDisplayImageActivity myDisplayImageActivity) {
		
		return myDisplayImageActivity.imageAdapter;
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
		filePath = userPrefs.getString("chatPicturePath", "");
		System.out.println("filePath====="+filePath);
		collectImages(new File(filePath));
		
		// finish() only schedules closing, so in this branch the views are never wired and
		// imageAdapter stays null.
		if(imagePaths.size() == 0)
		{
			Toast.makeText(this, "亲，您还没有辅导图片哦", Toast.LENGTH_SHORT).show();
			finish();
		}
		else{
			Log.d("filePath", filePath+"文件目录");
			gridView = (GridView) findViewById(R.id.gridview);
			backButton = (ImageButton) findViewById(R.id.back);
			 
			
			backButton.setOnClickListener(new ImageGridBackClickListener(this));
			
			gridView.setOnItemClickListener(new ImageGridItemClickListener(this));
			gridView.setOnScrollListener(this);
			
			// The adapter gets the same imagePaths list that recycleBitmaps indexes, so grid
			// positions and list indices match.
			imageAdapter = new ImageGridAdapter(this,imagePaths,screenWidth);
			
			gridView.setAdapter(imageAdapter);
		}
		
	}
	
	
	
	// Recursively collects every file below the directory except audio recordings
	private void collectImages(File fileDir)
	{
		File[] files = fileDir.listFiles();
		// listFiles gives null for a path that is not a readable directory, which ends that branch
		// without adding anything.
		if(files == null)
		{
			return;
		}
		for(File file:files){
			if(file.isDirectory())
			{
				collectImages(file);
			}
			
			else
			{
				String filePath = file.getAbsolutePath();
				
				Log.i("filepath=",filePath);
				
				// The suffix test is case-sensitive and excludes only these two endings. A file
				// named "a.MP3" or "notes.txt" is still added.
				if(filePath != null && !filePath.endsWith(".mp3") && !filePath.endsWith(".caf")){
					imagePaths.add(filePath);
				}
			
			}
		}
		
		
	}
	

	// Frees cached bitmaps of the items in the given range
	private void recycleBitmaps(int start, int end)
	{
		// i is a grid position; start and end must lie within imagePaths, and end is exclusive.
		for(int i=start;i<end;i++)
		{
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
		// Example: with 30 items, first visible 10 and 8 visible, items 0 to 9 and 18 to 29 are
		// recycled and items 10 to 17 stay cached.
		recycleBitmaps(0,firstVisibleItem);
		recycleBitmaps(firstVisibleItem+visibleItemCount,totalItemCount);
	}




	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	
}
