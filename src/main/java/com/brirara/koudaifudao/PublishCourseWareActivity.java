/*
 * Builds a grid of the current user's own picture messages taken from the local UMESSAGE table:
 * rows matching the user id and nickname whose source is a .jpg inside the "koudai" storage
 * folder. onCreate finds the views, loads the rows and creates the adapter, then binds the
 * complete, back, cancel and preview buttons. loadCourseWares fills five index-aligned lists
 * (srcPaths, durations, imageUrls, vedioUrls, dates), one entry per accepted row, and derives
 * chatTimes from dates. The adapter receives all of them together with the user, handler and
 * screen width. bitmapCache holds bitmaps keyed by source path, and scrolling recycles the ones
 * that are off screen.
 */
package com.brirara.koudaifudao;

import User.UserInfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.datebase.MessageDatabaseHelper;
import com.brirara.koudaifudao.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.PublishHandler;
import unnamed.PublishCompleteClickListener;
import unnamed.PublishBackClickListener;
import unnamed.PublishCancelClickListener;
import unnamed.PublishPreviewClickListener;
import unnamed.CourseWareAdapter;

public class PublishCourseWareActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private GridView gridView;
	private TextView completeText, cancelText, previewText;
	public ImageButton backButton;
	private CourseWareAdapter courseWareAdapter;
	private int screenWidth;
	/**
	 * Index i in each of these lists describes the same message row, so entries must always be
	 * appended together.
	 */
	public ArrayList<String> srcPaths = new ArrayList<String>();
	public ArrayList<String> durations = new ArrayList<String>();
	public ArrayList<String> imageUrls = new ArrayList<String>();
	public ArrayList<String> vedioUrls = new ArrayList<String>();
	public ArrayList<String> dates = new ArrayList<String>();
	public ArrayList<String> chatTimes = new ArrayList<String>();
	public UserInfo currentUser = new UserInfo();
	public String currentPath;
	public boolean isFirst = true;
	/**
	 * Static reference set to the latest created activity in loadCourseWares.
	 */
	public static PublishCourseWareActivity instance;
	SQLiteDatabase database;
	/**
	 * A field initializer, so the handler exists before onCreate runs.
	 */
	Handler handler = new PublishHandler(this); 
	
	private int screenHeight;
	public static Map<String,Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	
	String msgTime;
	String imageUrl;
	String vedioUrl;
	String msgDate;
	public String pendingPath;
	public int selectedIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publishcourseware);
		initViews();
		
		// Must follow initViews, because it uses gridView.
		loadCourseWares();
		bindListeners();
		
	}

	
	
	
	
	
	
	
	private void initViews(){
		gridView = (GridView) findViewById(R.id.gridview);
		completeText = (TextView) findViewById(R.id.tv_complete);
		backButton = (ImageButton) findViewById(R.id.ib_back);  
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		previewText = (TextView) findViewById(R.id.tv_preview);
		
	}
	
	private void loadCourseWares(){
		
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		instance = this;
		

		MessageDatabaseHelper messagehelper=new MessageDatabaseHelper(this);  
		String nickname, avatar;
		int userid;
		
		// The launching intent must carry a UserInfo under "currentUser".
		currentUser = (UserInfo) this.getIntent().getExtras().getSerializable("currentUser");
		avatar = currentUser.getAvatar();
		nickname = currentUser.getNickName();
		userid = currentUser.getUserid();
		Log.i("PublishCourseWareActivity", "publishCourseWare中的avatar="+avatar+",nickname"+nickname);

		database=messagehelper.getWritableDatabase(); 
		// userid is written into the SQL text while the nickname is bound as a parameter; rows
		// come back newest _ID first.
		String condition = "_userId="+userid+" AND from_nickname=?";
		String[] conditionValue = {currentUser.getNickName() };
		Cursor cursor = database.query("UMESSAGE",null,condition,conditionValue,null,null,"_ID"+" "+"desc");
		
		// On an empty result isAfterLast is already true, so the loop body never runs.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			if(cursor!=null)
			{
				

				String courseWarePath = cursor.getString(cursor.getColumnIndex("msg_src"));

			   	Log.i("CourseWarePath", "courseWarePath="+courseWarePath);
			   	
			   	// Appending "" turns a null column into the text "null", which the filter below
			   	// rejects.
			   	courseWarePath = courseWarePath+"";
			   	
			   	System.out.println("CourseWarePath="+courseWarePath);
			   	Log.i("PublishCourseWareActivity", courseWarePath);
			  	boolean file = courseWarePath.endsWith(".mp3");
			  	 boolean  BitmapFlag = courseWarePath.endsWith(".jpg");
			  	// Only local .jpg files below the app's storage folder are listed
			   	if(!isCourseWarePath(courseWarePath)||courseWarePath.equals("null")||file||!BitmapFlag||( courseWarePath == "" )){
			   		
			   	}
			   	else{
			   		// Each accepted row appends to all five lists in the same order, keeping them
			   		// aligned with srcPaths.
			   		srcPaths.add(courseWarePath);
			   		msgTime = cursor.getString(cursor.getColumnIndex("msg_duration"));
			   		durations.add(msgTime);
			   		
			   		imageUrl = cursor.getString(cursor.getColumnIndex("_imageUrl"));
			   		imageUrls.add(imageUrl);
			   		vedioUrl = cursor.getString(cursor.getColumnIndex("_vedioUrl"));
			   		vedioUrls.add(vedioUrl);
			   		msgDate = cursor.getString(cursor.getColumnIndex("date"));
			   		dates.add(msgDate);
			   		
			   		Log.i("AddToList", "CourseWarePath="+courseWarePath);
			   		Log.i("AddToList", "CourseWareTime="+msgTime);
			   		Log.i("AddToList", "CourseWareUrl="+imageUrl);
			   		Log.i("AddToList", "CourseWareVedioUrl="+vedioUrl);
			   		Log.i("AddToList", "CourseWareDate="+msgDate);
		
			   	}
				
			   	}
			cursor.moveToNext();
		} 
		
		cursor.close();
		// The return value is unused; the method appends to the chatTimes field directly.
		buildChatTimes(dates);
		
		
				
		gridView.setOnScrollListener(this);
		
		// srcPaths is passed twice, and the activity is passed both as context and as another
		// argument.
		courseWareAdapter = new CourseWareAdapter(this,srcPaths,this, srcPaths,durations,
				imageUrls,vedioUrls,dates,chatTimes, avatar, nickname, currentUser, handler, screenWidth);
		gridView.setAdapter(courseWareAdapter);
					
				
			
		
				
	}
	
	/**
	 * Adds one formatted time per date in order, so chatTimes lines up with the other lists. A
	 * second call would append another full set.
	 */
	private ArrayList<String> buildChatTimes(ArrayList<String> dates) {
		String date;

		
		for (int i = 0; i < dates.size(); i++) {
			date = dates.get(i);

			// Each date must be a numeric string of seconds; a null or non-numeric value makes
			// Double.valueOf throw.
			long mTime = parseTimeMillis(date);
			String chatTime1 = TimeUtil.getChatTime1(mTime);
			chatTimes.add(chatTime1);
		}
		return chatTimes;
	}

	// Converts a timestamp in seconds to milliseconds
	public static long parseTimeMillis(String time) {

		double mTime2;
		long longmTime2;

		Log.d("time", "转换前当前时间mTime2 = " + time);

		// Example: "12.3456" gives 12345.6, and the cast truncates it to 12345 ms.
		mTime2 = (Double.valueOf(time)) * 1000;
		longmTime2 = (long) mTime2;
		Log.d("time", "当前时间mTime2 = " + time);
		return longmTime2;

	}   
	
	private void bindListeners(){
		completeText.setOnClickListener(new PublishCompleteClickListener(this));
		backButton.setOnClickListener(new PublishBackClickListener(this));
		cancelText.setOnClickListener(new PublishCancelClickListener(this));
		previewText.setOnClickListener(new PublishPreviewClickListener(this));
	}
	
	
	
	
	boolean isCourseWarePath(String path){
		// A substring test, so the folder path may appear anywhere in path, not only at its start.
		return path.contains(Environment.getExternalStorageDirectory() + File.separator + "koudai");
	}
	
	

	
	// Frees cached bitmaps of the items in the given range
	private void recycleBitmaps(int start, int end)
	{
		// i is a grid position in srcPaths; end is exclusive.
		for(int i=start;i<end;i++)
		{
			Bitmap bitmap = bitmapCache.get(srcPaths.get(i));
			
			if(bitmap!=null)
			{
				bitmapCache.remove(srcPaths.get(i));
				bitmap.recycle();
			}
		}
	}
	
	
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with 12 items, first visible 3 and 6 visible, items 0 to 2 and 9 to 11 are
		// recycled.
		recycleBitmaps(0,firstVisibleItem);
		recycleBitmaps(firstVisibleItem+visibleItemCount,totalItemCount);
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}
	
	
	
	
	
	
	
}
