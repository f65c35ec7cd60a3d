/*
 * Shows the signed-in user's friend-circle feed: a header with their avatar, nickname, role badge
 * and a 16:9 background image, above a paged list of posts drawn by FriendsCircleAdapter.
 * initWidget reads the first UserInfo row from the local database and wires the views and three
 * broadcast receivers. Online, it then fetches page 1 and the notice count from the server;
 * offline, it rebuilds the list from the JSON cached in friend.xml. Like, unlike and reply actions
 * arrive as messages on mHandler, which the adapter is given, and they fill shared fields
 * (currentPosition, status, requestUrl, removeTag, commentID, atUserID) that the popup, the send
 * button and the HTTP callbacks read later. onActivityResult chains camera or gallery, crop and
 * upload to replace the background image.
 */
package com.brirara.koudaifudao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.CropActivity;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.FriendsCircleAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.FriendCircleAddEntity;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.FriendsCircleComments;
import com.brirara.koudaifudao.bean.MyEntity;
import com.brirara.koudaifudao.bean.MyFriendsCircleData;
import com.brirara.koudaifudao.bean.MyFriendsCircleRetData;
import com.brirara.koudaifudao.bean.PraiseData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.FriendCircleTitlePopup;
import com.brirara.koudaifudao.utils.BitmapHolder;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.HttpUpLoadHelper;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SdCard;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.NewRoundAngleImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that a pull-down on lv_refresh calls
 * onRefresh, which reloads from page 1.
 */
public class FriendsCircleActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Static, and set only when the /Account/Info response arrives in GetHttpFirendInfo. It stays
	 * null until then, and the avatar click passes whatever value it holds at that moment.
	 */
	public static FriendInfo friend;
	private KJDB db;
	@BindView(id = R.id.test, click = false)
	RelativeLayout test;
	CoachChatInfo coachInfo;
	/**
	 * pageIndex is the last page requested and totalPages is the server's maxpage. totalPages
	 * stays 0 until a page with at least one post arrives, so no further page is requested before
	 * that.
	 */
	int pageIndex,lastItem,totalPages;
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView back;
	@BindView(id = R.id.titlebar_img_menu, click = true)
	ImageView share_linearlayout;
	@BindView(id = R.id.bottom_layout, click = false)
	RelativeLayout bottom_layout;
	@BindView(id = R.id.friendscircleListView, click = false)
	ListView friendscircleListView;
	@BindView(id = R.id.titlebar_text_title, click = false)
	TextView titlebar_text_title;
	private KJHttp kjh;
	@BindView(id = R.id.button1, click = true)
	Button button1;
	@BindView(id = R.id.bottom_input, click = false)
	EditText bottom_input;
	String byName;
	/**
	 * Holds "adapter" after a message 12 selects a comment to reply to, and "" after the popup's
	 * comment item is tapped. button1 uses it to choose between a reply and a new comment.
	 */
	String status = "";
	String info = "";
	TextView zText;
	/**
	 * currentPosition indexes the adapter's list without the header row. removeTag is the index of
	 * the current user's like to remove, and -1 or less skips removal.
	 */
	int currentPosition, commentID, atUserID, friendCircleID,keyBoardHeight,screenHeight,removeTag;
	FriendsCircleAdapter friendsCircleAdapter;
	View headerView, changeView;
	private ImageView myHeadImg, titleBg;
	InputMethodManager imm;
	private UserInfo user;
	MyFriendsCircleRetData myFriendsCircleRetData;
	List<MyFriendsCircleData> result;
	private File tempFile, takePhotoFile;
	String requestUrl;
	private SwipeRefreshLayout scrollLayout;
	private LinearLayout notiLayout;
	private TextView notiNum;
	/**
	 * The index of the tapped entry picks the branch in the menu dialog's switch, and the last
	 * entry only dismisses the dialog.
	 */
	private String[] arrayChoice = new String[] { "分享板书", "文字或照片", "取消" };
	/**
	 * Entries for the background dialog: index 0 starts the camera with request code 1, and index
	 * 1 starts the gallery with request code 2.
	 */
	private String[] arrayFuit = new String[] { "拍摄照片", "选择已有照片", "取消" };
	DisplayImageOptions defaultOptions = null;
	int width;
	FriendCircleTitlePopup titlePopup;
	private TextView showChangeImg;

	@Override
	public void setRootView() {
		super.setRootView();
		// friendscircle_main must contain every id that the @BindView fields and the findViewById
		// calls look up.
		setContentView(R.layout.friendscircle_main);
	}

	@Override
	protected void onResume() {

		super.onResume();

		

	}

	@SuppressWarnings("unchecked")
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// back and share_linearlayout are registered with setOnClickListener(this) in initWidget,
		// so their clicks arrive here together with button1's.
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.titlebar_img_menu:
			// Index 0 passes the current UserInfo as the "currentUser" extra to
			// ShareCourseWareActivity, and index 1 opens SharePictureActivity with no extras.
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setItems(arrayChoice, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
										case 0:
											// 分享板书
											Intent intents = new Intent();
											Bundle bundle = new Bundle();
											bundle.putSerializable("currentUser", user);
											intents.putExtras(bundle);
											intents.setClass(
													FriendsCircleActivity.this,
													ShareCourseWareActivity.class);
											startActivity(intents);
											break;
										case 1:
											Intent intent = new Intent(
												    FriendsCircleActivity.this,
												    SharePictureActivity.class);
											startActivity(intent);
											break;
										case 2:
											dialog.dismiss();
											break;
									}
								}
							}).create();
			alertDialog.show();
			break;
		case R.id.button1:
			// An empty input only shows a toast. Otherwise the post is taken from the adapter's
			// list at currentPosition, which mHandler or the popup set earlier.
			if(bottom_input.getText().toString().isEmpty()){
				ViewInject.toast("请输入评论内容哦");
			}else{
				if(status.equals("adapter")){
					// A reply sends the stored commentID as Pid and atUserID as AtUserId. The
					// other branch sends 0 for both.
					requestAddComments(friendsCircleAdapter.getmList().get(currentPosition).getFriendCircleId(), bottom_input.getText().toString(), commentID, atUserID,currentPosition);
				}else{
					requestAddComments(friendsCircleAdapter.getmList().get(currentPosition).getFriendCircleId(), bottom_input.getText().toString(), 0, 0,currentPosition);
				}
			}
			
			
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();

	}

	@Override
	public void initWidget() {

		super.initWidget();
		// The database must already hold a UserInfo row, because findAll(...).get(0) is read with
		// no empty check.
		db = SingletonDB.getInstance().db;

		user = db.findAll(UserInfo.class).get(0);

		// Options used for both the avatar and the background image: an empty URI shows head_max,
		// a failed load shows imgload_default, and images are cached in memory and on disk.
		defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_max)
				.showImageOnFail(R.drawable.imgload_default)
				.displayer(new RoundedBitmapDisplayer(0))
				.resetViewBeforeLoading(false).delayBeforeLoading(50)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		notiLayout = (LinearLayout) findViewById(R.id.noti_linearlayout);
		notiNum = (TextView) findViewById(R.id.noti_num);
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		share_linearlayout.setImageResource(R.drawable.share_btn);
		share_linearlayout.setOnClickListener(this);
		button1.setOnClickListener(this);
		scrollLayout = (SwipeRefreshLayout) findViewById(R.id.lv_refresh);
		scrollLayout.setColorScheme(R.color.dark, R.color.primary,
				R.color.accent, android.R.color.holo_orange_light);
		scrollLayout.setOnRefreshListener(this);

		titlebar_text_title.setText(R.string.friend_circle);
		// 去除脚线
		friendscircleListView.setFooterDividersEnabled(false);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.friends_circle_lv_header, null,
				false);
		// The header is added before setAdapter. Because of this, positions from the list view
		// include one header row, and the code adds getHeaderViewsCount() when it scrolls to a
		// post.
		friendscircleListView.addHeaderView(headerView);
		
		//获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;
				
		showChangeImg = (TextView) headerView.findViewById(R.id.add_back_text);
		// 绑定头文件控件id
		TextView v=(TextView) headerView.findViewById(R.id.circle_my_nike_name);
		v.setText(user.NickName);
		v.setShadowLayer(3, 3, 3, Color.BLACK);
		
		titleBg = (ImageView) headerView.findViewById(R.id.circle_my_title_bg);
		bottom_layout.setVisibility(View.GONE);

		// Height is width divided by 1.7777, close to 16:9. For example, a 1080-pixel-wide screen
		// gives (int)(1080/1.7777) = 607.
		int height=(int) (width/1.7777);
		ViewGroup.LayoutParams lp = titleBg.getLayoutParams();
		lp.width=width;
		lp.height = height;
		titleBg.setLayoutParams(lp);
		myHeadImg = (NewRoundAngleImageView) headerView
				.findViewById(R.id.circle_my_title_img1);
		ImageView roleTag = (ImageView) headerView
				.findViewById(R.id.my_identification);
		result = new ArrayList<MyFriendsCircleData>();
		// result starts empty and is shared with the adapter. The offline branch replaces the
		// field with the parsed list and hands that list to the adapter.
		friendsCircleAdapter = new FriendsCircleAdapter(this, user.UserRole,
				result);
		// The adapter receives mHandler so that it can post messages 12, 15 and 2 back to this
		// activity.
		friendsCircleAdapter.setmHandler(mHandler);

		friendscircleListView.setAdapter(friendsCircleAdapter);

		IntentFilter mintentFilter = new IntentFilter();
		// All three receivers are registered here and unregistered in onDestroy. Each one acts
		// only when the intent's int extra "what" equals 1.
		mintentFilter
				.addAction("com.brirara.koudaifudao.activity.friendscirclelist.change");
		registerReceiver(friendscirclelistReceiver, mintentFilter);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.brirara.koudaifudao.activity.friendscircletopbg.change");
		registerReceiver(friendscircleTopBackgroundReceiver, intentFilter);
		
		IntentFilter itFilter = new IntentFilter();
		itFilter
				.addAction("com.brirara.koudaifudao.prise.change");
		registerReceiver(friendscirclePriseReceiver, itFilter);

		// The profile request runs whether or not the network check passes, and its result only
		// lands in the static friend field.
		GetHttpFirendInfo();
		// 网络请求
		if (FileUtils.isNetWorkAvailable(this)) {
			// Online, the list starts at page 1 and the unread notice count is requested in
			// parallel.
			pageIndex = 1;
			requestFriendsCircleData(pageIndex);
			requestNotInfo();
		} else {
			// Offline, the raw page-1 response saved by requestFriendsCircleData is read line by
			// line and joined without line breaks.
			File f = new File(SdCard.getInstance().GetSdPath() + "koudai/"
					+ "friend.xml");
			FileReader fread;
			StringBuffer sb;
			try {
				fread = new FileReader(f);
				BufferedReader br = new BufferedReader(fread);
				sb = new StringBuffer();
				String s;
				while ((s = br.readLine()) != null) {
					sb.append(s);
				}
				fread.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				// If the cache file is missing or unreadable, initWidget returns here. The avatar,
				// background, role badge and listener setup further down then never run.
				return;
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
			String locList = sb.toString();
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<MyEntity>() {
				}.getType();
				// The cached text is parsed as MyEntity here, while the online response is parsed
				// as MyFriendsCircleRetData. If parsing fails, result keeps the empty list and a
				// toast is shown.
				MyEntity myEntity1 = gson.fromJson(locList, type);
				result = myEntity1.getList();
			} catch (Exception e) {
				Toast.makeText(this, "Gson 出问题了", Toast.LENGTH_SHORT).show();
			}
			friendsCircleAdapter.setmList(result);
			friendsCircleAdapter.notifyDataSetChanged();

		}

		// 判断是否有头像，有则获取没有则返回默认的
		if (user.Avatar.equals("")) {
			myHeadImg.setImageDrawable(getResources().getDrawable(
					R.drawable.head_max));

		} else {
			ImageLoader.getInstance().displayImage(user.Avatar, myHeadImg,
					defaultOptions);

		}
		// 判断是否有背景图
		if (user.BackgroundImg.equals("")) {
			titleBg.setImageDrawable(getResources().getDrawable(
					R.drawable.beijing));
			showChangeImg.setVisibility(View.VISIBLE);
		} else {
			ImageLoader.getInstance().displayImage(user.BackgroundImg, titleBg,
					defaultOptions);
			showChangeImg.setVisibility(View.GONE);
		}
		// 认证标志
		if (user.UserRole == 2) {
			roleTag.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_gold));
		} else if (user.UserRole == 4) {
			roleTag.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_greent));
		} else {
			roleTag.setVisibility(View.GONE);
		}
		
		    
		// Runs on every layout pass of the test view. The keyboard height is the decor view's
		// height minus the visible frame. For example, 1920 - (1200 - 0) gives 720 while the
		// keyboard is open.
		test.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

		@Override
		public void onGlobalLayout() {
		    Rect r = new Rect();
		    // r will be populated with the coordinates of your view that area still visible.
		    View rootview = getWindow().getDecorView(); // this is the top layout
		    rootview.getWindowVisibleDisplayFrame(r);

		    screenHeight = getWindow().getDecorView().getRootView().getHeight();
		    keyBoardHeight = screenHeight - (r.bottom - r.top);
		    
			}
			});
		//通知条
		notiLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the notice bar hides it together with the badge on MainActivity. It then
				// opens the unread list with the user id and the coachInfo taken from the first
				// post of the last loaded page.
				notiLayout.setVisibility(View.GONE);
				MainActivity.pengyouquan_not.setVisibility(View.GONE);
				Intent intent = new Intent(FriendsCircleActivity.this, UnReadMessageActivity1.class);
				Bundle bundle = new Bundle();
				bundle.putInt("userID", user.UserId);
				bundle.putSerializable("chatInfo", coachInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 更换背景、显示头像跳转监听
		titleBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Dialog alertDialog = new AlertDialog.Builder(FriendsCircleActivity.this)
						.setItems(arrayFuit, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											// 拍照获取
											Intent intent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											// The camera writes its full image to tmp.jpg at the
											// SD path. onActivityResult reads it through
											// takePhotoFile for request code 1.
											takePhotoFile = new File(
													SdCard.getInstance().GetSdPath() + "tmp.jpg");
											intent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(takePhotoFile));
											startActivityForResult(intent, 1);
											break;
										case 1:
											// 本地相册
											Intent intent2 = new Intent(
													Intent.ACTION_PICK,
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
											startActivityForResult(intent2, 2);
											break;

										case 2:
											dialog.dismiss();
											break;
										}
									}
								}).create();
				alertDialog.show();
			}
		});
		myHeadImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FriendsCircleActivity.this,
						FriendCircleHomePageActivity.class);
				Bundle bundle = new Bundle();
				// The same id goes in both extras, so the home page opens for the user themselves.
				bundle.putInt("currentUserId", user.UserId);
				bundle.putInt("otherUserId", user.UserId);
				bundle.putSerializable("friendInfo", friend);
				bundle.putSerializable("chatInfo",coachInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Listview滑动监听
		friendscircleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					bottom_layout.setVisibility(View.GONE);
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(view.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					// 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						pageIndex++;
						if (pageIndex <= totalPages) {
							requestFriendsCircleData(pageIndex);
						}
					}

				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});

	}

	private void requestUnReadMsg() {
		// Posts the user id to /FriendCircle/Messages with a progress dialog. Both callbacks only
		// close the dialog, and the response body is not read.
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(FriendsCircleActivity.this, getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		// Each request replaces the shared kjh field with a new client and clears its cache first,
		// so responses are not served from cache.
		kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		kjh.post(Config.HttpUrl+"/FriendCircle/Messages", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.dismiss();
						
						
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						progressDialog.dismiss();
					}
				});

	}

	/**
	 * Fetches one page of posts for the user. Page 1 also rewrites the offline cache and calls
	 * removeList before the new posts are handed to the adapter with setmList.
	 */
	private void requestFriendsCircleData(final int page) {
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(FriendsCircleActivity.this, getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("page", page);
		kjh.post(Config.HttpUrl + "/FriendCircle/My", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						myFriendsCircleRetData = new MyFriendsCircleRetData();
						myFriendsCircleRetData = gson.fromJson(t,MyFriendsCircleRetData.class);
						// The dialog is cancelled only while the activity is not finishing,
						// because the response can arrive after the user has left.
						if (FriendsCircleActivity.this != null && !FriendsCircleActivity.this.isFinishing()) {
							progressDialog.cancel();
						}
						// totalPages and coachInfo are updated only when the page contains posts.
						// An empty page keeps the old values and shows a toast instead.
						if(myFriendsCircleRetData.getList() != null && myFriendsCircleRetData.getList().size()>0){
							totalPages = myFriendsCircleRetData.getMaxpage();
							coachInfo=myFriendsCircleRetData.getList().get(0).getChatInfo();
						}else{
							Toast.makeText(FriendsCircleActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
						}

						// 第一页时候缓存好友信息
						if (page == 1) {
							 
							FileOutputStream fstream = null;
							File f = new File(SdCard.getInstance().GetSdPath() + "koudai/"
									+ "friend.xml");
							// The old cache is deleted and the response string is written whole.
							// Failures are printed and the list still updates from memory.
							if (f.exists()) {
								f.delete();
							}
							try {
								f.getParentFile().mkdirs();
								f.createNewFile();
								fstream = new FileOutputStream(f);
								fstream.write(t.getBytes());
								fstream.flush();
								fstream.close();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								if (fstream != null) {
									try {
										fstream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							// removeList runs only for page 1, before setmList, which separates a
							// reload from appending a later page.
							friendsCircleAdapter.removeList();
						}
						friendsCircleAdapter.setmList(myFriendsCircleRetData.getList());
						
						friendsCircleAdapter.notifyDataSetChanged();
					}
					
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (FriendsCircleActivity.this != null && !FriendsCircleActivity.this.isFinishing()) {
							progressDialog.cancel();
						}
					}
				});

	}

	/**
	 * Posts a like or unlike, depending on url, for one post. On status 1 it also changes that
	 * post's like list in memory, so the change shows without a reload.
	 */
	private void requestListAdd(int friendCircleId, final int position,
			final String url) {
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("Name", user.getNickName());
		params.put("friendCircleId", friendCircleId);

		kjh.post(Config.HttpUrl + url, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<FriendCircleAddEntity>() {
				}.getType();
				FriendCircleAddEntity circleAddInfo = gson.fromJson(t, type);
				// Only status 1 changes anything. Any other status, and a transport failure,
				// leaves the list and the "collect" preference as they were.
				if (circleAddInfo.getStatus() == 1) {
					if (url.equals("/FriendCircle/Like_add")) {
						info="取消";
						// The "name" key in the "collect" preferences stores the label for the
						// next action on a post: the unlike label after a like, and the like label
						// after an unlike.
						SharedPreferences mySharedPreferences= getSharedPreferences("collect",Context.MODE_PRIVATE);
				        SharedPreferences.Editor editor = mySharedPreferences.edit(); 
				        editor.putString("name", info); 
				        editor.commit(); 
						// A local PraiseData with the current nickname, id and a millisecond
						// timestamp is appended to the post at position, so the like shows without
						// a fetch.
						PraiseData like = new PraiseData();
						like.setUserName(user.NickName);
						like.setAddTime(System.currentTimeMillis() + "");
						like.setUserId(user.UserId);
						friendsCircleAdapter.getmList().get(position).getLikes()
								.add(like);
						friendsCircleAdapter.notifyDataSetChanged();
					} else if (url.equals("/FriendCircle/like_destory")) {
						info="点赞";
						SharedPreferences mySharedPreferences= getSharedPreferences("collect",Context.MODE_PRIVATE);
				        SharedPreferences.Editor editor = mySharedPreferences.edit(); 
				        editor.putString("name", info); 
				        editor.commit(); 
						// removeTag comes from the "removeP" extra of message 15. Values of -1 or
						// less leave the likes list unchanged.
						if(removeTag>-1){
							friendsCircleAdapter.getmList().get(position).getLikes()
							.remove(removeTag);
							friendsCircleAdapter.notifyDataSetChanged();
						}
						
					}
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	private BroadcastReceiver friendscirclelistReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Any other value of "what" is ignored. Value 1 reloads from page 1, for example after
			// something was posted elsewhere.
			int what = intent.getExtras().getInt("what");

			switch (what) {
			case 1:
				pageIndex = 1;
				requestFriendsCircleData(pageIndex);
				break;
			}
		}
	};
	private BroadcastReceiver friendscircleTopBackgroundReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			int what = intent.getExtras().getInt("what");
			switch (what) {
			case 1:
				// The user row is re-read from the database, because another screen may have
				// changed BackgroundImg. The fallback image here is ic_launcher instead of
				// imgload_default.
				db = SingletonDB.getInstance().db;

				user = db.findAll(UserInfo.class).get(0);
				db.update(user);

				defaultOptions = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.head_max)
						.showImageOnFail(R.drawable.ic_launcher)
						.displayer(new RoundedBitmapDisplayer(0))
						.resetViewBeforeLoading(false).delayBeforeLoading(50)
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true).build();
				if (user.BackgroundImg.equals("")) {
					titleBg.setImageDrawable(getResources().getDrawable(
							R.drawable.beijing));
					showChangeImg.setVisibility(View.VISIBLE);
				} else {
					ImageLoader.getInstance().displayImage(
							user.BackgroundImg, titleBg, defaultOptions);
					showChangeImg.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	private BroadcastReceiver friendscirclePriseReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			int what = intent.getExtras().getInt("what");
			switch (what) {
			case 1:
				//取消或点赞后回调刷新
				pageIndex=1;
				if (myFriendsCircleRetData != null && myFriendsCircleRetData.getList() != null) {
					myFriendsCircleRetData.getList().clear();
				}
				requestFriendsCircleData(pageIndex);
				break;
			}
		}
	};
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed first, then the tapped item decides the action. The like item
			// uses the friendCircleID, currentPosition and requestUrl stored by message 15.
			titlePopup.dismiss();
			switch (v.getId()) {
			// 点赞
			case R.id.zan_layouts:
				
				requestListAdd(friendCircleID, currentPosition, requestUrl);
				
				break;
			// 评论
			case R.id.comm_layout:
				// Clearing status makes button1 send a new comment with Pid 0 instead of a reply.
				status = "";

				bottom_layout.setVisibility(View.VISIBLE);
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
						0,InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			}
		}

	};
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 12 prepares a reply. It stores the target comment, shows the input bar with
			// "reply" plus the name as hint, opens the keyboard and scrolls the post 20 pixels
			// below the top, shifted by the header count.
			case 12:
				try {
					status="adapter";
					currentPosition = msg.getData().getInt("position");
					byName = msg.getData().getString("byReplayName");
					commentID = msg.getData().getInt("commentID");
					atUserID=msg.getData().getInt("atUserID");
					bottom_layout.setVisibility(View.VISIBLE);
					bottom_input.requestFocus();
					bottom_input.setHint("回复"+byName);
					// 获取输入法的服务
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// 显示输入法
					imm.showSoftInput(bottom_input, 0);
					friendscircleListView.setSelectionFromTop(currentPosition + friendscircleListView.getHeaderViewsCount(), 20);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Message 15 stores the post and the action URL. It then builds the popup labeled for
			// unlike or like, depending on the URL, and anchors it to the view carried in msg.obj.
			case 15:
				try {

					friendCircleID = msg.getData().getInt("friendCircleId");
					currentPosition = msg.getData().getInt("position");
					requestUrl = msg.getData().getString("url");
					removeTag= msg.getData().getInt("removeP");
					changeView = (View) msg.obj;
					// This call's return value is discarded, so it does not change any state.
					getSharedPreferences("collect",Context.MODE_PRIVATE);
					String info=requestUrl;
					System.out.println(info);
					// 点赞
					if (requestUrl.equals("/FriendCircle/like_destory")) {
						titlePopup = new FriendCircleTitlePopup(
								FriendsCircleActivity.this, FileUtils.dip2px(
										FriendsCircleActivity.this, 165),
										FileUtils.dip2px(
												FriendsCircleActivity.this, 40),
												"取消", itemsOnClick);
						
					} else if (requestUrl.equals("/FriendCircle/Like_add")) {
						titlePopup = new FriendCircleTitlePopup(
								FriendsCircleActivity.this, FileUtils.dip2px(
										FriendsCircleActivity.this, 165),
										FileUtils.dip2px(
												FriendsCircleActivity.this, 40),
										"点赞", itemsOnClick);
						
					}
					// titlePopup is created only when requestUrl matches one of the two like URLs.
					// With any other URL the last popup, or null, is used, and the catch block
					// absorbs the resulting exception.
					titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
					titlePopup.show((View) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Message 2 only hides the friend-circle badge on MainActivity.
			case 2:
				MainActivity.pengyouquan_not.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// All three receivers registered in initWidget are unregistered here. Registration happens
		// unconditionally, so unregistering them together is always valid.
		unregisterReceiver(friendscirclelistReceiver);
		unregisterReceiver(friendscircleTopBackgroundReceiver);
		unregisterReceiver(friendscirclePriseReceiver);

		
	}

	/**
	 * Fetches the unread notice count. It stores "count1" under "unreadmsg"/"umsg" in preferences,
	 * reads it back and shows the notice bar when the value is not "0".
	 */
	private void requestNotInfo() {
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		kjh.post(Config.HttpUrl + "/FriendCircle/NoticeCount", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						Type type = new TypeToken<HashMap<String, Integer>>() {
						}.getType();
						HashMap<String, Integer> map = gson.fromJson(t, type);
						PreferenceHelper.write(FriendsCircleActivity.this,
								"unreadmsg", "umsg", map.get("count1") + "");
						String umsgcount = PreferenceHelper.readString(
                                getApplicationContext(), "unreadmsg", "umsg",
                                "0");
						if (!umsgcount.equals("0")) {
							notiLayout.setVisibility(View.VISIBLE);
							notiNum.setText(umsgcount + "条新消息");
						}
					}
				});
	}

	/**
	 * Uses its own local KJHttp instead of the shared kjh field, so it does not replace the client
	 * used by the other requests.
	 */
	void GetHttpFirendInfo() {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("lookUserId", user.UserId);
		String url = Config.HttpUrl + "/Account/Info";
		kjh.post(url, params, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				Type type = new TypeToken<FriendInfo>() {
				}.getType();
				friend = gson.fromJson(t, type);
				
			}
		});

	}

	/**
	 * Posts a comment or reply. On status 1 it appends a matching FriendsCircleComments to the
	 * post at position in memory, then empties and hides the input bar.
	 */
	private void requestAddComments(int fid, final String editcontent, final int cid, int uid,final int position) {
		HttpConfig config = new HttpConfig();
		kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userid", user.UserId);
		params.put("friendCircleId", fid);
		params.put("info", editcontent);
		params.put("Pid", cid);
		params.put("AtUserId", uid);

		kjh.post(Config.HttpUrl + "/FriendCircle/Comment_add", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						Type type = new TypeToken<FriendCircleAddEntity>() {
						}.getType();
						FriendCircleAddEntity circleAddInfo = gson.fromJson(t,
								type);
						if (circleAddInfo.getStatus() == 1) {
							Toast.makeText(FriendsCircleActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
							FriendsCircleComments commts = new FriendsCircleComments();
							commts.setAddTime(System.currentTimeMillis() + "");
							// byName keeps the name from the last message 12, so a new comment
							// sent after a reply still carries that name as its at-user name.
							commts.setAtUserName(byName);
							if (!editcontent.equals("") && editcontent != null) {
								commts.setComment(editcontent);
							}
							commts.setUserName(user.NickName);
							commts.setPid(cid);
							friendsCircleAdapter.getmList().get(position)
									.getComments().add(commts);
							// The comment is appended to the adapter's own list. result is passed
							// to setmcList as well.
							friendsCircleAdapter.setmcList(result);
							bottom_input.setText("");
							bottom_layout.setVisibility(View.GONE);
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
									bottom_input.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							friendsCircleAdapter.notifyDataSetChanged();
						}else{
							Toast.makeText(FriendsCircleActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the photo in tmp.jpg is downscaled, saved as tmp1.jpg at JPEG quality 50
        // and deleted, and the copy goes to CropActivity with a 16:9 ratio.
        if (requestCode == 1 && resultCode == RESULT_OK) {
			// 获取拍照的图片
			String path = SdCard.getInstance().GetSdPath() + "tmp1.jpg";
            tempFile = new File(path);

			Bitmap bitmap = BitmapHolder
					.getSmallBitmap(takePhotoFile.getPath());
			bitmap = BitmapHolder.loadBitmap(bitmap, takePhotoFile.getPath());
            // If the photo cannot be decoded, nothing is written and no crop starts.
            if (bitmap == null) {
                return;
            }

			try {
                FileOutputStream out = new FileOutputStream(tempFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
						out);
                } finally {
                    out.close();
                }
				// 删除缓存文件
				if (takePhotoFile != null) {
					takePhotoFile.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
                return;
			}

			Intent intent = new Intent();
			intent.setClass(this, CropActivity.class);
            intent.putExtra("path", path);
			intent.putExtra("width", 16);
			intent.putExtra("height", 9);
			startActivityForResult(intent, 200);
		} else if (requestCode == 2) {
			if(data!=null&&data.getData()!=null) {
				// 拿到相册图片
				String path = SdCard.getInstance().GetSdPath() + "tmp1.jpg";
                tempFile = new File(path);

				this.getContentResolver();

				Uri uri = data.getData();
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					// A null cursor means the URI could not be resolved to a stored image, so only
					// a toast is shown.
					if (cursor == null) {
						Toast.makeText(this, "图片出现问题，请检查本地是否存储此图片",
								Toast.LENGTH_LONG).show();
                        return;
					}
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path2 = cursor.getString(column_index);

					Bitmap bitmap = BitmapHolder.getSmallBitmap(path2);
					if (null == bitmap) {
						Toast.makeText(this, "图片出现问题，无法打开此图片",
								Toast.LENGTH_LONG).show();
                        return;
					}
					bitmap = BitmapHolder.loadBitmap(bitmap, path2);
					FileOutputStream out = new FileOutputStream(tempFile);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
								out);
					} finally {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				Intent intent = new Intent();
				intent.setClass(this, CropActivity.class);
                intent.putExtra("path", path);
				intent.putExtra("width", 16);
				intent.putExtra("height", 9);
				startActivityForResult(intent, 200);
			}
		}

		// 相册背景上传图片
		else if (requestCode == 200) {
			if (null == data) {
                return;
			}
			HttpUpLoadHelper.upload(data.getStringExtra("path"),
					new HttpUpLoadHelper.OnUploadListener() {

						@Override
						public void onSuccess(List<String> httpUrls) {

						}

						@Override
						public void onSuccess(final String t) {

							// The local user row already holds the new URL before the server
							// confirms it. The header image changes only when the response has
							// code 1.
							user.BackgroundImg = t;
							db.update(user);

							KJHttp kjh = new KJHttp();
							kjh.cleanCache();
							HttpParams params = new HttpParams();
							params.put("userId", user.UserId);
							params.put("Img", t);

							String url = Config.HttpUrl
									+ "/Account/SetBackgroundImg";
							kjh.post(url, params, new HttpCallBack() {

								@Override
								public void onSuccess(String t) {

									try {

										JSONObject body = new JSONObject(t);

										if (body.getInt("code") == 1) {
											db.update(user);
											if (user.BackgroundImg != null
													&& !user.BackgroundImg
															.equals("")) {
												ImageLoader
														.getInstance()
														.displayImage(
																user.BackgroundImg,
																titleBg,
																defaultOptions);
												showChangeImg
														.setVisibility(View.GONE);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									super.onSuccess(t);
								}

								@Override
								public void onFailure(int errorNo, String strMsg) {
									super.onFailure(errorNo, strMsg);
								}
							});
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {

						}

					});
		}
        // Request code 500, or a result code of 1000 returned for any request, triggers a reload
        // from page 1 after the parsed list is cleared.
        if (requestCode == 500 || resultCode == 1000) {
			pageIndex = 1;
			myFriendsCircleRetData.getList().clear();
			requestFriendsCircleData(pageIndex);
		}
	}

    /**
	 * 刷新listview
	 */
	public void onRefresh() {
		// 在此处发送刷新请求数据
		new Handler().postDelayed(new Runnable() {
			// After a 500 ms delay the spinner is stopped at once, and the reload from page 1
			// continues in the background behind the progress dialog.
			public void run() {
				scrollLayout.setRefreshing(false);
				// 刷新数据ListView changed
				pageIndex = 1;
				if (myFriendsCircleRetData != null && myFriendsCircleRetData.getList() != null) {
					myFriendsCircleRetData.getList().clear();
				}
				requestFriendsCircleData(pageIndex);

			}
		}, 500);
	}
	

}
