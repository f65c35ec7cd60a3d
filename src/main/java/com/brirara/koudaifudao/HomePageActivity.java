/*
 * Shows one user's home page as a list of posts grouped by day, under a header with avatar, name,
 * role icon and a 16:9 background image. Posts arrive page by page through MyAsync, whose result
 * goes to HomePageLoadCallback. Loading starts in onCreate, again when the list is scrolled to the
 * bottom, and on swipe refresh through HomePageRefreshTask. The static accessors let those outside
 * callback classes reach the private adapter, list, refresh layout and loader. On the viewer's own
 * page, the header offers a camera shot or a gallery pick; the picture is recompressed, cropped to
 * 16:9 in CropActivity and then uploaded.
 */
package com.brirara.koudaifudao;

import com.brirara.koudaifudao.activity.UnReadMessageActivity1;
import com.brirara.koudaifudao.view.RoundCornerImageView;

import com.brirara.koudaifudao.bean.HomePageInfo;
import User.UserInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import gestureApplication.MyAppLication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HomePageLoadCallback;
import unnamed.HomePageRefreshTask;
import unnamed.BackgroundUploadCallback;
import unnamed.BitmapHelper;
import unnamed.StorageHelper;
import unnamed.RefreshListener;
import unnamed.HomePageAdapter;

public class HomePageActivity extends BaseActivity implements AbsListView.OnScrollListener, RefreshListener {

	public UserInfo userInfo; //个人信息
	private ListView listView;//定义listview
	private HomePageAdapter adapter;//定义适配器
	public View footerView;//定义footer
	TextView moreText,messageText,titleText;//加载更多文本,私信按钮,标题
	ImageButton backButton;//定义返回按钮
	int screenWidth,currentUserId = 0,otherUserId = 0;//屏幕宽度,当前用户id,被查看用户id
	public int currentPage=0;//加载数据的页数
	public int maxPage=1;//最多加载多少页
	public TextView addBackgroundText;//更换背景文本
	public ImageView backgroundImage,divider;//头部背景,分割线
	int lastVisibleItem;//最后一条可见数据的位置
	/**
	 * Each inner list is one day's group of posts; addInfo relies on every group holding at least
	 * one item, since it reads get(0).
	 */
	public List<List<HomePageInfo>> dataList=new ArrayList<List<HomePageInfo>>();//定义listview的数据源
    private SwipeRefreshLayout refreshLayout;
    public DisplayImageOptions imageOptions;//图片显示选项
    public File cameraFile;
    public final String[] photoOptions = new String[] {"拍摄照片","选择已有照片","取消"};
    public File tempFile=null;

    // 供外部回调类访问私有成员
    public static HomePageAdapter getAdapter(HomePageActivity activity) {
        return activity.adapter;
    }

    public static ListView getListView(HomePageActivity activity) {
        return activity.listView;
    }

    public static SwipeRefreshLayout getRefreshLayout(HomePageActivity activity) {
        return activity.refreshLayout;
    }

    public static void requestData(HomePageActivity activity) {
        activity.loadData();
    }
    
	/**
	 * Puts a post into the group whose first item has the same first ten characters of add time;
	 * if no group matches, a new one-item group is appended at the end. Both add times must be at
	 * least ten characters long, or substring throws.
	 */
	public void addInfo (HomePageInfo info){
		boolean added=false;
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).get(0).getAddTime().substring( 0 , 10).equals(info.getAddTime().substring( 0 , 10))) {
					if(dataList.get(i).indexOf(info)==-1)
					{dataList.get(i).add(info);
					added=true;}
			}
		}
		if(added==false){
			List<HomePageInfo> asd=new ArrayList<HomePageInfo>();
			asd.add(info);
		dataList.add(asd);}	
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);
		userInfo=(UserInfo) getIntent().getSerializableExtra("user");
		currentUserId=getIntent().getIntExtra("currentUserId", 0);
		otherUserId=getIntent().getIntExtra("otherUserId", 0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth=dm.widthPixels;
		// initData runs before initViews, so no views or adapter exist yet. This works only
		// because currentPage 0 is below maxPage 1, which sends loadData down the network branch,
		// and that branch touches no views.
		initData();
		initViews();
	}
	



	void initViews() {
		messageText=(TextView) findViewById(R.id.message);
		// The private-message button appears only when the viewer is looking at their own page.
		if(currentUserId==otherUserId){
			messageText.setVisibility(View.VISIBLE);
		}else{
			messageText.setVisibility(View.GONE);
		}
		messageText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(HomePageActivity.this, UnReadMessageActivity1.class);
				intent.putExtra("userID", userInfo.Userid);
				startActivity(intent);
			}
		});
		titleText=(TextView) findViewById(R.id.titlename);
		listView=(ListView) findViewById(R.id.lstv); 
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Four colours cycle in the pull-down spinner; onRefresh below receives the pull.
        refreshLayout.setColorScheme(R.color.dark,R.color.primary, R.color.accent,android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(this);
		adapter = new HomePageAdapter( this, dataList);
		UserInfo user = null;
		try {
			// A stored friend record with a non-empty monicker overrides NickName in both the
			// title and the header name. A SQLException leaves user null, which falls back to
			// NickName.
			user=MyAppLication.friendDao.queryBuilder().where().eq("Userid", userInfo.Userid).queryForFirst();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		if(user!=null&&user.monicker!=null&&!user.monicker.equals("")){
			titleText.setText(user.monicker);
		}else{
			titleText.setText(userInfo.NickName);
		}
		listView.setOnScrollListener(this);
		LayoutInflater mInflater = LayoutInflater.from(this);
		footerView = mInflater.inflate(R.layout.listview_footer, null);
		moreText = (TextView) footerView.findViewById(R.id.more);
		View view = mInflater.inflate(R.layout.pull_to_refresh_header, null);
		backgroundImage=(ImageView) view.findViewById(R.id.my_title_back);
		ViewGroup.LayoutParams para;
		// Header height keeps a 16:9 shape: a 1080-pixel-wide screen gives 1080 / 1.7777, which
		// truncates to 607.
		int height= (int) (screenWidth/1.7777);
	    para = backgroundImage.getLayoutParams();  
	    para.width = screenWidth;  
	    para.height = height;  
	    backgroundImage.setLayoutParams(para);
		addBackgroundText=(TextView) view.findViewById(R.id.add_back_text);
		TextView name2=(TextView) view.findViewById(R.id.my_nike_name);
		divider=(ImageView) view.findViewById(R.id.segmentation);
		divider.setVisibility(View.GONE);
		RoundCornerImageView img=(RoundCornerImageView) view.findViewById(R.id.my_title_img);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(HomePageActivity.this, UserDetailsActivity.class);
				intent.putExtra("user", userInfo);
				startActivity(intent);
			}
		});
		ImageView iv=(ImageView) view.findViewById(R.id.my_identification);
		// The header is list position 0, which shifts every group down by one;
		// onScrollStateChanged depends on that offset.
		listView.addHeaderView(view);
		listView.setAdapter(adapter);
		if(user!=null&&user.monicker!=null&&!user.monicker.equals("")){
			name2.setText(user.monicker);
		}else{
			name2.setText(userInfo.NickName);
		}
		name2.setShadowLayer(10, 10, 10,Color.BLACK);
		ImageLoader.getInstance().displayImage(userInfo.Avatar, img);
		iv.setVisibility(View.VISIBLE);
		showRoleIcon(iv, userInfo.UserRole);
		imageOptions=new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(0)).build();
		// With no background set, a bundled image and the change-background prompt are shown
		// instead.
		if(userInfo.BackgroundImg==null||userInfo.BackgroundImg.equals("")){
			backgroundImage.setImageResource(R.drawable.beijing);
			addBackgroundText.setVisibility(View.VISIBLE);
		}else{
			ImageLoader.getInstance().displayImage(userInfo.BackgroundImg,backgroundImage, imageOptions);
			addBackgroundText.setVisibility(View.GONE);
		}
		// Only the owner's header is clickable; for anyone else the change-background prompt stays
		// hidden.
		if(otherUserId==currentUserId){
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(HomePageActivity.this).setItems(photoOptions, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Index 0 takes a photo into camera.jpg with request code 1, index 1
							// opens the gallery with code 2, and index 2 does nothing.
							if (which == 0) {
								cameraFile = new File(StorageHelper.getInstance().getImageDir() + "camera.jpg");
								startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), 1);
							} else if (which == 1) {
								startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
							}
						}
					}).show();
				}
			});
		}else{
			addBackgroundText.setVisibility(View.GONE);
		}
		backButton=(ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		loadData();
	}

	/**
	 * 加载后台数据
	 */
	private void loadData() {
		// The footer with the all-loaded text is added only on this branch, and the list then
		// jumps to its last row. This method reads currentPage and maxPage but never changes them.
		if(currentPage >= maxPage)
		{
			moreText.setText("全部加载完成");
			listView.addFooterView(footerView);
	        listView.setSelection(listView.getAdapter().getCount());
			adapter.notifyDataSetChanged();
		}else{
			JSONObject jb = new JSONObject();
			try {
				jb.put("userid",currentUserId);
				jb.put("lookUserId", otherUserId);
				// Pages on the server count from 1, so currentPage 0 asks for page 1.
				jb.put("page",(currentPage+1));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			MyAsync aa = new MyAsync(HomePageActivity.this, true,
					"http://api.app.example/FriendCircle/UserHomePage", jb, null,
					"刷新中...", 0x18);
			aa.setHomePageListener(new HomePageLoadCallback(this));
			aa.startRequest();
		}
	}

	@Override
	public void onRefresh() {
		// Waits 500 ms on a main-thread Handler before HomePageRefreshTask runs.
		new Handler().postDelayed(new HomePageRefreshTask(this), 500);
	}
	
	@Override
	protected void onDestroy() {
		dataList.clear();
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int which, int resultCode, Intent data) {
		// Result code 500 with a deleteId removes that post, and its group too if the group is
		// left empty. Any other request code is ignored when the result is 500.
		if(resultCode==500)
		{
			int deleteId=data.getIntExtra("deleteId", -1);
			if(deleteId!=-1)
			{
				boolean found=false;
				for(List<HomePageInfo> asd : dataList)
				{
					for(HomePageInfo info : asd)
					{
						if(info.getFriendCircleId()==deleteId)
						{
							found=true;
							asd.remove(info);
							// Breaking right after the removal stops the for-each from stepping on
							// through a list it has just changed.
							break;
						}
					}
					if(found)
					{
						if(asd.size()<=0)
						{
							dataList.remove(asd);
						}
						break;
					}
				}
				adapter.notifyDataSetChanged();
				return;
			}
		}
		else if(which == 1)
		{
			if(resultCode == RESULT_OK)
			{
				String path = StorageHelper.getInstance().getImageDir() + "tmp1.jpg";
				tempFile = new File(path);
				// If the field is null, this rebuilds the same camera.jpg path that the capture
				// was launched with.
				if(cameraFile == null)
					cameraFile = new File(StorageHelper.getInstance().getImageDir() + "camera.jpg");
				Bitmap bitmap = BitmapHelper.loadBitmap(BitmapHelper.readDegree(cameraFile.getPath()),cameraFile.getPath());
				if(bitmap == null)
					return;
				try {
					FileOutputStream out = new FileOutputStream(tempFile);
					try {
						// Both picture paths save the decoded bitmap as JPEG at quality 50 into
						// tmp1.jpg; that file is the one handed to CropActivity.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
					} finally {
						out.close();
					}
					if(cameraFile != null)
					{
						cameraFile.delete();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Intent intent1 = new Intent();
				intent1.setClass(this, CropActivity.class);
				intent1.putExtra("path", path);
				// Width 16 and height 9 match the header's 16:9 shape; the crop comes back with
				// request code 200.
				intent1.putExtra("width", 16);
				intent1.putExtra("height", 9);
				startActivityForResult(intent1, 200);
				
			}else
				return;
		}
		else if(which == 2)
		{
			if(data == null ||data.getData() == null )
				return ;
			String path = StorageHelper.getInstance().getImageDir() + "tmp1.jpg";
			tempFile = new File(path);
			getContentResolver();
			Uri uri = data.getData();
			try {
				// Turns the gallery URI into a file path through the MediaStore DATA column and
				// reads its first row.
				Cursor cursor = managedQuery(uri, new String[]{MediaColumns.DATA}, null, null, null);
				if (cursor == null) {
					Toast.makeText(this, "图片出现问题，请检查本地是否存储此图片",Toast.LENGTH_LONG).show();
					return ;
				}
				int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
				cursor.moveToFirst();
				String url = cursor.getString(column_index);
				Bitmap bitmap = BitmapHelper.loadBitmap(BitmapHelper.readDegree(url),url);
				if(bitmap == null)
					return;
				FileOutputStream out = new FileOutputStream(tempFile);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			Intent intent1 = new Intent();
			intent1.setClass(this, CropActivity.class);
			intent1.putExtra("path", path);
			intent1.putExtra("width", 16);
			intent1.putExtra("height", 9);
			startActivityForResult(intent1, 200);
		}
		else if(which == 200)
		{
			if(data == null)
				return ;
			// The cropped file path is uploaded as "background", and BackgroundUploadCallback
			// receives the same path.
			String path = data.getStringExtra("path");
			MyAsync aa = new MyAsync(HomePageActivity.this, true,
					"http://upload.app.example/upload/Index", path, "background", "上传中...",0);
			aa.setUserInfoListener(new BackgroundUploadCallback(this, path));
			aa.startRequestWithParams();
		}
	}
	
	/**
	 * Role 2 shows the gold icon and role 4 the green one. Role 1 and any other value hide the
	 * icon.
	 */
	public void showRoleIcon(ImageView iv,int identification){
		switch(identification){
		case 1:
			iv.setVisibility(View.GONE);
			break;
		case 2:
			iv.setImageResource(R.drawable.icon_gold);
			break;
		case 4:
			iv.setImageResource(R.drawable.icon_greent);
			break;
		default:
			iv.setVisibility(View.GONE);
			break;
		}
	}



	@Override
	public synchronized void onScrollStateChanged(AbsListView view, int scrollState) {
		// With N groups plus the header row, the last group sits at position N. Loading more
		// starts only when that row is the last visible one and scrolling has stopped (state 0,
		// idle).
		if (lastVisibleItem == dataList.size() ) {
			if(scrollState==0){
			Log.i("", "拉到最底部");
			// Removes the footer first; the all-loaded branch of loadData adds it again, so it is
			// not added twice.
			listView.removeFooterView(footerView);
			// 加载更多数据
			loadData();
			}
		}
	}

	@Override
	public synchronized void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Index of the last visible row: firstVisibleItem 3 with 5 visible rows gives 7.
		lastVisibleItem=firstVisibleItem+visibleItemCount-1;
	}
}
