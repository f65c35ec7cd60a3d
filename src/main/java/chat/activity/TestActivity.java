/*
 * Shows the current user's friend-circle feed in a pull-to-refresh list whose header holds the
 * user's nickname, avatar, role badge and a 16:9 background image. On create it reads the user
 * from the local database. When the network is up it requests feed page 1 and the unread-message
 * count; offline it fills the list from a cached JSON file. Each request goes through MyAsync with
 * a listener object that receives its response, and comments and replies post to a path appended
 * to one fixed host. Photos taken or picked for the background are reoriented, recompressed,
 * cropped to 16:9 and uploaded.
 */
package chat.activity;

import User.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chat.adapter.TestAdapter;
import chat.entity.InfoList;
import chat.entity.MyEntity;
import chat.pop.TitlePopup;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.BaseActivity;
import com.brirara.koudaifudao.CropActivity;
import com.brirara.koudaifudao.R;
import com.brirara.message.testchatactivity.https.network.HttpConnectHelper;

import gestureApplication.MyAppLication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.BitmapUtil;
import unnamed.PathHelper;
import unnamed.RefreshListener;
import unnamed.TestHandler;
import unnamed.ShareClickListener;
import unnamed.ListScrollListener;
import unnamed.SendClickListener;
import unnamed.LoadFriendCircleListener;
import unnamed.PostCommentListener;
import unnamed.UploadListener;
import unnamed.PostReplyListener;
import unnamed.MessageCountListener;
import unnamed.RefreshTask;
import unnamed.RefreshRunnable;
import unnamed.ActivityClickListener;
import unnamed.FriendListTypeToken;
import unnamed.LayoutListener;
import unnamed.TitleBgClickListener;
import unnamed.AvatarClickListener;
import unnamed.NotiClickListener;
import unnamed.BackClickListener;

import com.brirara.koudaifudao.view.NewRoundAngleImageView;

/**
 * Passed to setOnRefreshListener in initViews, so onRefresh below runs on each pull-down gesture.
 */
public class TestActivity extends BaseActivity implements
		RefreshListener {
	View headerView;
	public ListView listView;
	public List<InfoList> infoList;
	public UserInfo userInfo;
	public TestAdapter adapter;
	private ImageView avatarView;
	private ImageView titleBgView;
	private RelativeLayout rootLayout;
	int screenWidth;
	private View overlayView;
	private RelativeLayout bottomLayout;
	private TitlePopup popup;
	private EditText inputField;
	private Button sendButton;
	private SwipeRefreshLayout refreshLayout;
	private LayoutInflater inflater;
	private ImageView shareView;
	private ImageButton backButton;
	private TextView notiNumView;
	private LinearLayout notiLayout;
	public InputMethodManager inputMethodManager;
	private TextView addBackText;
	/**
	 * Relative endpoint for adding a comment; the posting methods prefix it with the host, and
	 * helpers read it through getCommentPath.
	 */
	private String commentAddPath = "/FriendCircle/Comment_add";
	public String replyText;
	public String commentText;
	public String avatarPath = "";
	public int commentCount;
	public int shareCount;
	public int likeCount;
	public int unreadCount;
	public int replyIndex;
	public int selectedIndex;

	/**
	 * Given to the adapter in initViews, so the adapter's messages are handled by a TestHandler
	 * bound to this activity.
	 */
	Handler handler = new TestHandler(this);
	/**
	 * Next feed page to request: it starts at 1, onCreate raises it to 2 after the first request,
	 * and a reload result in onActivityResult sets it back to 1.
	 */
	public int pageIndex = 1;
	public int pageTotal;
	public int pageCount;
	public int touchY;
	public int scrollOffset;
	/**
	 * Set to tmp1.jpg under the app root path when an image result arrives; the re-encoded picture
	 * is written there before cropping.
	 */
	public File tempFile = null;
	/**
	 * Camera output read by the request-1 result, which returns early while this is null.
	 */
	public File photoFile;
	public int pageSize = 30;
	/**
	 * Labels for the share menu; the last entry of each of these arrays is the cancel choice.
	 */
	public final String[] shareMenuItems = { "分享板书", "文字或照片", "取消" };
	public final String[] photoSourceItems = { "拍摄照片", "选择已有照片", "取消" };
	/**
	 * Built in initViews before any header image load uses it.
	 */
	public DisplayImageOptions displayOptions = null;
	public Handler uiHandler = new Handler();
	public Runnable refreshRunnable = new RefreshRunnable(this);

	/**
	 * A single listener instance, handed out through getClickListener so callers share it instead
	 * of creating their own.
	 */
	private View.OnClickListener clickListener = new ActivityClickListener(
			this);

	/**
	 * These static accessors let helper classes read or set private views and fields; each takes
	 * the activity explicitly and only touches that one field.
	 */
	public static void setPopup(TestActivity mContext, TitlePopup mPopup) {
		mContext.popup = mPopup;
	}

	public static TitlePopup getPopup(TestActivity mContext) {
		return mContext.popup;
	}

	public static void setOverlayView(TestActivity mContext,
			View mOverlayView) {
		mContext.overlayView = mOverlayView;
	}

	public static RelativeLayout getBottomLayout(TestActivity mContext) {
		return mContext.bottomLayout;
	}

	public static EditText getInputField(TestActivity mContext) {
		return mContext.inputField;
	}

	public static ImageView getTitleBgView(TestActivity mContext) {
		return mContext.titleBgView;
	}

	public static TextView getNotiNumView(TestActivity mContext) {
		return mContext.notiNumView;
	}

	public static LinearLayout getNotiLayout(TestActivity mContext) {
		return mContext.notiLayout;
	}

	public static String getCommentPath(TestActivity mContext) {
		return mContext.commentAddPath;
	}

	public static TextView getAddBackText(TestActivity mContext) {
		return mContext.addBackText;
	}
	public static SwipeRefreshLayout getRefreshLayout(TestActivity mContext){
		return mContext.refreshLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		
		
		// 初始化一些控件
		initViews();
		
		// 判断网络是否可用
		if (HttpConnectHelper.isNetWorkAvailable(this)) {
			// 请求朋友圈信息
			loadFriendCircle(pageIndex);
			// Moves past page 1 so the next load asks for page 2.
			pageIndex++;
			// 请求消息条数
			loadMessageCount();
		} else {
			// 缓存的文件
			File file = new File(PathHelper.getInstance().getRootPath()
					+ "koudai/friend.xml");
			// Offline path: the cached feed is read line by line and the lines are joined without
			// newlines, which JSON parsing does not need.
			FileReader fr = null;
			BufferedReader br = null;
			StringBuffer sb = new StringBuffer();
			String json = null;
			try {
				// 字符输入流
				fr = new FileReader(file);
				br = new BufferedReader(fr);
				String line = null;
				// 按行读取
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				// 读取完毕关闭流
				fr.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A missing cache file ends onCreate here, before bindListeners runs, so none of
				// the click listeners are bound.
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			json = sb.toString();
			try {
				Gson gson = new Gson();
				// FriendListTypeToken supplies the generic type for Gson, and the list inside the
				// parsed MyEntity replaces infoList.
				infoList = ((MyEntity) gson.fromJson(json,
						new FriendListTypeToken(this).getType())).getList();
			} catch (Exception e) {
				// If parsing throws, only this toast appears and infoList stays the empty list
				// created in initViews.
				Toast.makeText(this, "Gson 出问题了", Toast.LENGTH_SHORT).show();
			}
			// After a failed parse this adds the empty list, so the feed stays blank.
			adapter.addInfoList(infoList);
			adapter.notifyDataSetChanged();
		}
		// 绑定监听器
		bindListeners();
	}

	/**
	 * Order matters here: the image options are built before any header image loads, the header is
	 * added before the adapter is set, and the user record is read before the header text is
	 * filled. The current user is the first row the user table query returns.
	 */
	private void initViews() {
		// 加载头像的配置信息
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head_max)
				.showImageOnFail(R.drawable.icon_fail).showImageForEmptyUri(R.drawable.icon_fail)
				.cacheInMemory(false).displayer(new RoundedBitmapDisplayer(50)).cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(true).build();
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels sizes the header background below.
		screenWidth = dm.widthPixels;
		// 下拉刷新控件
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.lv_refresh);
		// The four colors cycle in the pull-to-refresh spinner.
		refreshLayout.setColorScheme(R.color.dark, R.color.primary,
				R.color.accent, android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.listView1_test);
		listView.setFooterDividersEnabled(false);
		// 消息数气泡
		notiNumView = (TextView) findViewById(R.id.noti_num);
		notiLayout = (LinearLayout) findViewById(R.id.noti_linearlayout);
		// The unread bubble starts hidden.
		notiLayout.setVisibility(View.GONE);
		sendButton = (Button) findViewById(R.id.button1);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		// The comment input bar starts hidden; onTouchEvent hides it again after it is shown.
		bottomLayout.setVisibility(View.GONE);
		inputField = (EditText) findViewById(R.id.bottom_input);
		shareView = (ImageView) findViewById(R.id.share_linearlayout);
		backButton = (ImageButton) findViewById(R.id.back);
		headerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.friends_circle_lv_header, null, false);
		// Added before setAdapter below, since older platforms throw when a header is added after
		// the adapter is set.
		listView.addHeaderView(headerView);
		addBackText = (TextView) headerView.findViewById(R.id.add_back_text);

		TextView nameTv = (TextView) headerView
				.findViewById(R.id.circle_my_nike_name);
		// The black shadow keeps the nickname readable over the background image.
		nameTv.setShadowLayer(10f, 10f, 10f, Color.BLACK);
		
		titleBgView = (ImageView) headerView
				.findViewById(R.id.circle_my_title_bg);
		// Height for a roughly 16:9 header: a 1080-pixel-wide screen gives 1080 / 1.7777 ≈ 607.5,
		// cut to 607 by the int cast. The crop step asks for the same 16:9 ratio.
		int viewHeight = (int) (screenWidth / 1.7777);
		ViewGroup.LayoutParams params = titleBgView.getLayoutParams();
		params.width = screenWidth;
		params.height = viewHeight;
		titleBgView.setLayoutParams(params);
		avatarView = (NewRoundAngleImageView) headerView
				.findViewById(R.id.circle_my_title_img1);
		
		
		ImageView identity = (ImageView) headerView
				.findViewById(R.id.my_identification);
		// Hidden here, then shown or hidden again below once the user's role is known.
		identity.setVisibility(View.GONE);
		// 从数据库读取当前用户
		try {
			// On SQLException this is only logged and userInfo stays null.
			userInfo = MyAppLication.userDao.queryBuilder()
					.queryForFirst();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		infoList = new ArrayList<InfoList>();
		// The adapter starts with the same empty list and gets this activity's handler before the
		// list view uses it.
		adapter = new TestAdapter(this, infoList);
		adapter.setHandler(handler);
		listView.setAdapter(adapter);
		
		// 昵称和头像
		nameTv.setText(userInfo.NickName);
		// An empty avatar string shows the bundled default head image instead of loading a URL.
		if (userInfo.Avatar.equals("")) {
			avatarView.setImageDrawable(getResources().getDrawable(
					R.drawable.head_max));
		} else {
			ImageLoader.getInstance().displayImage(userInfo.Avatar,
					avatarView, displayOptions);
		}
		// 背景图
		if (userInfo.BackgroundImg.equals(""))
		{
			// With no background set, the default image shows along with the prompt text in the
			// header; with one set, the image is loaded and the prompt hidden.
			titleBgView.setImageDrawable(getResources().getDrawable(
					R.drawable.beijing));
			addBackText.setVisibility(View.VISIBLE);
		} 
		else {
			ImageLoader.getInstance().displayImage(userInfo.BackgroundImg,
					titleBgView, displayOptions);
			addBackText.setVisibility(View.GONE);
		}
		
		// 根据身份给不同的角标
		identity.setVisibility(View.VISIBLE);
		// Role 2 gets the gold badge, role 4 the green one, and any other role hides the badge.
		if (userInfo.UserRole == 2) {
			identity.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_gold));
		} else if (userInfo.UserRole == 4) {
			identity.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_greent));
		} else {
			identity.setVisibility(View.GONE);
		}
		rootLayout = (RelativeLayout) findViewById(R.id.test);
		// LayoutListener is notified on every global layout pass of the root view.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutListener(this));

	}

	/**
	 * Each listener gets the activity so it can reach its public fields and static accessors.
	 */
	private void bindListeners() {
		// 给背景图绑定监听
		titleBgView.setOnClickListener(new TitleBgClickListener(this));
		// 绑定头像点击事件
		avatarView.setOnClickListener(new AvatarClickListener(this));
		// 绑定气泡点击事件
		notiLayout.setOnClickListener(new NotiClickListener(this));
		// 绑定返回按钮点击事件
		backButton.setOnClickListener(new BackClickListener(this));
		// 绑定分享按钮监听
		shareView.setOnClickListener(new ShareClickListener(this));
		// 设置list条目变化监听
		listView.setOnScrollListener(new ListScrollListener(this));
		sendButton.setOnClickListener(new SendClickListener(this));
		
	}

	/**
	 * 触摸事件拦截器，在这里获取触摸事件的坐标点
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Recorded for every press before any child view sees it, so touchY holds the Y of the
		// latest press relative to the window's root view.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchY = (int) ev.getY();
			Log.i("y", "y=" + touchY);
		}

		// The event is always passed on unchanged.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 拦截器没有拦截，传到这里
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only when no view consumed the touch: it hides the input bar and the soft
		// keyboard, and the keyboard call's result becomes the handled flag.
		bottomLayout.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				0);
	}

	/**
	 * Lets helper classes trigger a page load, since loadFriendCircle is private.
	 */
	public static void invokeLoadPage(TestActivity testActivity, int page) {
		testActivity.loadFriendCircle(page);
		return;
	}

	/**
	 * 加载朋友圈
	 * @param page
	 */
	private void loadFriendCircle(int page) {
		// Payload is the user id and page number; a JSON error is only logged, leaving the object
		// partly filled.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", userInfo.Userid);
			jsonObject.put("page", page);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyAsync myAsync = new MyAsync(TestActivity.this, true,
				"http://api.appserver.example/FriendCircle/My", jsonObject, null, "刷新中...",
				103);

		// The listener gets the requested page number along with the response.
		myAsync.setFriendCircleListener(new LoadFriendCircleListener(this, page));
		myAsync.startRequest();

	}

	/**
	 * 获取点击监听
	 * 
	 * @return
	 */
	public static View.OnClickListener getClickListener(TestActivity mContext) {
		return mContext.clickListener;
	}

	public static void invokeSubmitComment(TestActivity testActivity,
			int friendCircleId, int position, String path) 
	{
		testActivity.postComment(friendCircleId, position, path);
	}

	/**
	 * 向指定接口提交朋友圈操作
	 * @param friendCircleId
	 * @param position
	 * @param path
	 */
	private void postComment(int friendCircleId, int position, String path) 
	{
		JSONObject jsonObject = new JSONObject();
		// The host is fixed and path selects the action, so one method serves any endpoint that
		// takes this payload; getCommentPath supplies the add-comment path.
		String mServitcePath = "http://api.appserver.example" + path;
		try 
		{
			jsonObject.put("userid", userInfo.Userid);
			jsonObject.put("Name", userInfo.getNickName());
			jsonObject.put("friendCircleId", friendCircleId);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		MyAsync myAsync = new MyAsync(TestActivity.this, true,
				mServitcePath, jsonObject, null, "提交内容中...", 104);

		// PostCommentListener gets the path and the row position along with the response.
		myAsync.setFriendCircleAddListener(new PostCommentListener(this, path,
				position));
		myAsync.startRequest();
	}

	/**
	 * 重写Activity回调，主要接收图片裁剪
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1, camera capture into photoFile: the photo is decoded, rotated to its recorded
		// orientation, saved as a quality-50 JPEG to tmp1.jpg, and the original deleted. The copy
		// then goes to CropActivity with request 200.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			String dest = PathHelper.getInstance().getRootPath() + "tmp1.jpg";
			tempFile = new File(dest);
			if (photoFile == null) {
				return;
			}
			Bitmap bitmap = BitmapUtil.decodeBitmap(photoFile.getPath());
			Bitmap newBitmap = BitmapUtil.fixOrientation(bitmap,
					photoFile.getPath());
			// If decoding or rotation gives null, nothing is written and no crop starts.
			if (newBitmap != null) {
				try {
					FileOutputStream out = new FileOutputStream(tempFile);
					try {
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
					} finally {
						// Closing in finally releases the file even when compress throws.
						out.close();
					}
					if (photoFile != null) {
						// The camera original is deleted only after the copy has been written.
						photoFile.delete();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(this, CropActivity.class);
				intent.putExtra("path", dest);
				// Width 16 and height 9 set the crop aspect, matching the header's 16:9 sizing.
				intent.putExtra("width", 16);
				intent.putExtra("height", 9);
				startActivityForResult(intent, 200);
			}
		} else if (requestCode == 2) {
			// Request 2, gallery pick: the content URI is turned into a file path through the
			// MediaStore DATA column, then handled as for the camera, except that the picked file
			// is kept.
			if (data != null && data.getData() != null) {
				String dest = PathHelper.getInstance().getRootPath() + "tmp1.jpg";
				tempFile = new File(dest);
				getContentResolver();
				Uri originalUri = data.getData();
				Bitmap bitmap = null;
				try {
					// 使用ContentProvider通过URI获取原始图片
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cs = managedQuery(originalUri, proj, null, null,
							null);
					// With a null cursor, a toast is shown and nothing else happens.
					if (cs == null) {
						Toast.makeText(this, "图片出现问题，请检查本地是否存储此图片", Toast.LENGTH_LONG).show();
						return;
					}
					int column_index = cs
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Only the first row of the query is read.
					cs.moveToFirst();
					String filePath = cs.getString(column_index);
					bitmap = BitmapUtil.decodeBitmap(filePath);
					if (bitmap == null) {
						Toast.makeText(this, "图片出现问题，无法打开此图片", Toast.LENGTH_LONG).show();
						return;
					}
					Bitmap newBitmap = BitmapUtil.fixOrientation(bitmap,
							filePath);
					FileOutputStream out = new FileOutputStream(tempFile);
					try {
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
					} finally {
						out.close();
					}
				} catch (FileNotFoundException e) {
					// Write errors are only logged, and the crop below still starts with whatever
					// tmp1.jpg holds.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent();
				intent.setClass(this, CropActivity.class);
				intent.putExtra("path", dest);
				intent.putExtra("width", 16);
				intent.putExtra("height", 9);
				startActivityForResult(intent, 200);
			}
		} else if (requestCode == 200) {
			if (data != null) {
				// Request 200: CropActivity returns the cropped file's path, which is uploaded
				// under the form field background; UploadListener gets the result.
				String filePath = data.getStringExtra("path");
				String field = "background";
				String message = "http://upload.appserver.example/upload/Index";
				MyAsync myAsync = new MyAsync(TestActivity.this, true, message,
						filePath, field, "上传中...", 0);
				myAsync.setUserInfoListener(new UploadListener(this));
				myAsync.startRequestWithParams();
			}
		} else if (requestCode == 500 || resultCode == 1000) {
			// Request 500, or result code 1000 from any request not matched above, reloads from
			// page 1: the list is emptied and page 1 requested. For example, request 1 with result
			// 1000 lands here, because 1000 is not RESULT_OK.
			pageIndex = 1;
			infoList.clear();
			loadFriendCircle(pageIndex);
		}
	}

	/**
	 * Lets helper classes post a reply, since postReply is private.
	 */
	public static void invokeReply(TestActivity testActivity,
			int friendCircleId, String content, int pId, int userId,
			int position, String path) 
	{
		testActivity.postReply(friendCircleId, content, pId, userId, position,
				path);
	}

	/**
	 * 提交回复
	 */
	private void postReply(int friendCircleId, String content, int pId, int userId, int position,  String path) 
	{
		// The reply payload carries the user id, friendCircleId, the reply text as info, Pid and
		// AtUserId; unlike postComment it sends no Name.
		JSONObject jsonObject = new JSONObject();
		String mServitcePath = "http://api.appserver.example" + path;
		try 
		{
			jsonObject.put("userid", userInfo.Userid);
			jsonObject.put("friendCircleId", friendCircleId);
			jsonObject.put("info", content);
			jsonObject.put("Pid", pId);
			jsonObject.put("AtUserId", userId);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		MyAsync myAsync = new MyAsync(TestActivity.this, true,
				mServitcePath, jsonObject, null, "提交内容中...", 104);

		// PostReplyListener gets the reply text, pId and position along with the response.
		myAsync.setFriendCircleAddListener(new PostReplyListener(this, content,
				pId, position));

		myAsync.startRequest();
	}

	/**
	 * 加载消息条数
	 */
	private void loadMessageCount() {
		// Called only when onCreate's network check passes; the payload is just the user id.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", userInfo.Userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyAsync myAsync = new MyAsync(TestActivity.this, false,
				"http://api.appserver.example/FriendCircle/MessageCount", jsonObject, null, "刷新中...",
				105);

		myAsync.setMessageListener(new MessageCountListener(this));

		myAsync.startRequest();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() 
	{
		// RefreshTask runs 500 ms later, on the looper of the calling thread, which is the main
		// thread for refresh callbacks.
		new Handler().postDelayed(new RefreshTask(this), 500);
	}





}
