/*
 * Shows one user's friend-circle home page: a header with background image, avatar, nickname and
 * role badge, above that user's posts fetched page by page and grouped into one list per day. Data
 * flows from requestUserHomePageData through HomePageInfo, which parses each post and files it
 * with SubGroup into listData, the list that homepageAdapter draws. The fields page and MaxPage
 * hold the paging state. Scrolling to the end loads the next page, while pull-to-refresh, the
 * change broadcast and some activity results reset that state and fetch page one again. On one's
 * own page, tapping the header leads through camera or gallery, compression, a 16:9 crop and an
 * upload to a new background image.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.brirara.koudaifudao.adapter.UserHomePageAdapter;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.CoursewareInfo;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.FriendsCircleComments;
import com.brirara.koudaifudao.bean.MyFriendsCircleData;
import com.brirara.koudaifudao.bean.MyFriendsCircleRetData;
import com.brirara.koudaifudao.bean.PraiseData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.BitmapHolder;
import com.brirara.koudaifudao.utils.HttpUpLoadHelper;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SdCard;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.view.RoundCornerImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public class FriendCircleHomePageActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener {
	@BindView(id = R.id.lstv)
	ListView lstv;
	@BindView(id = R.id.back, click = true)
	ImageView back;
	@BindView(id = R.id.message, click = true)
	TextView message;
	@BindView(id = R.id.titlename)
	TextView titlename;

	private UserInfo user;
	TextView add_back_text;
	ImageView my_back_img;
	ImageView segmentation;
	View footer;
	TextView more;
	DisplayImageOptions defaultOptions;
	UserHomePageAdapter homepageAdapter;
	private KJDB db;
	private File takePhotoFile, tempFile;
	FriendInfo friend;
	CoachChatInfo chatInfo;
	/**
	 * Dialog item labels for take photo, choose existing photo and cancel; their order must match
	 * cases 0, 1 and 2 of the header dialog's switch.
	 */
	final String[] arrayFruit = new String[] { "拍摄照片", "选择已有照片", "取消" };
	/**
	 * Both ids come from the launching intent and default to 0; when they are equal the page is
	 * the signed-in user's own and can be edited.
	 */
	private int currentUserId = 0;
	private int otherUserId = 0;
	/**
	 * page counts pages already loaded and MaxPage is the server's page count; MaxPage starts at 1
	 * so that the first load, with page 0, still sends a request.
	 */
	int page = 0, MaxPage = 1;
	int width;
	MyFriendsCircleRetData myFriendsCircleRetData;
	
	/**
	 * Index of the last visible list row, including the header, kept by onScroll for
	 * onScrollStateChanged.
	 */
	int lastItem;
	/**
	 * One inner list per day; every inner list holds at least one post, because SubGroup creates
	 * each one with its first element.
	 */
	List<List<MyFriendsCircleData>> listData = new ArrayList<List<MyFriendsCircleData>>();
	
	/**
	 * Message 1 is sent from onScrollStateChanged when the end of the list is reached and loads
	 * the next page.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				loadFriendCircleHomePageData();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Files a post under the group whose first post shares its first ten AddTime characters, which
	 * is the day part, so AddTime must have at least ten characters or substring throws. A post
	 * already in a matching group, judged by the bean's equals through indexOf, is not added
	 * twice. When no group matches, a new group is appended at the end, so groups keep the order
	 * in which their first post arrived.
	 */
	private void SubGroup(MyFriendsCircleData info) {
		boolean isadd = false;
		for (List<MyFriendsCircleData> list : listData) {
			String time = list.get(0).getAddTime().substring(0, 10);
			String time1 = info.getAddTime().substring(0, 10);
			if (	time.equals(time1)) {
				if (list.indexOf(info) == -1) {
					list.add(info);
					isadd = true;
				}
				
			}
		}

		if (!isadd) {
			List<MyFriendsCircleData> list = new ArrayList<MyFriendsCircleData>();
			list.add(info);
			listData.add(list);
		}
	}
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.homepage);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back.setOnClickListener(this);
		message.setOnClickListener(this);
		db = SingletonDB.getInstance().db;
		// The signed-in user is taken as the first UserInfo row of the local database, so at least
		// one row must exist before this screen opens.
		user = db.findAll(UserInfo.class).get(0);
		lstv.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(FriendCircleHomePageActivity.this);
		footer = inflater.inflate(R.layout.listview_footer, null);// 底部显示信息
		more = (TextView) footer.findViewById(R.id.more);
		View header = inflater.inflate(R.layout.pull_to_refresh_header, null);
		my_back_img = (ImageView) header.findViewById(R.id.my_title_back);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// Dividing by 1.7777 gives a roughly 16:9 header, the same ratio later asked of
		// CropActivity; for example a width of 1080 pixels gives 1080 / 1.7777 = 607.5, cast to
		// 607.
		int height = (int) ((double) width / 1.7777);
		ViewGroup.LayoutParams lp = my_back_img.getLayoutParams();
		lp.width = width;
		lp.height = height;
		my_back_img.setLayoutParams(lp);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		swipeLayout.setColorScheme(R.color.dark, R.color.primary,R.color.accent, android.R.color.holo_orange_light);
        swipeLayout.setOnRefreshListener(this);
		// A missing extra falls back to 0 for both ids.
		currentUserId = getIntent().getIntExtra("currentUserId",
				0);
		otherUserId = getIntent().getIntExtra("otherUserId",
				0);
		friend = (FriendInfo) getIntent().getSerializableExtra("friendInfo");
		chatInfo = (CoachChatInfo) getIntent().getSerializableExtra(
				"chatInfo");
		add_back_text = (TextView) header.findViewById(R.id.add_back_text);
		TextView name = (TextView) header.findViewById(R.id.my_nike_name);
		name.setShadowLayer(3, 3, 3, Color.BLACK);
		segmentation = (ImageView) header.findViewById(R.id.segmentation);
		segmentation.setVisibility(View.GONE);
		RoundCornerImageView my_title_img = (RoundCornerImageView) header
				.findViewById(R.id.my_title_img);
		ImageView identification = (ImageView) header
				.findViewById(R.id.my_identification);
		// Adding the header makes it row 0, which shifts every adapter row by one;
		// onScrollStateChanged relies on this offset.
		lstv.addHeaderView(header);
		homepageAdapter = new UserHomePageAdapter(this,listData);
		lstv.setAdapter(homepageAdapter);
		identification.setVisibility(View.VISIBLE);

		defaultOptions = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// Own avatar only: rounded corners, a default drawable for an empty or failed URI, and
		// memory and disk caching.
		DisplayImageOptions avardefaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.imgload_default)
				.displayer(new RoundedBitmapDisplayer(20))
				.showImageOnFail(R.drawable.imgload_default)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true).build();

		// The first page is requested before the header is filled; the response arrives later
		// through HomePageInfo.
		loadFriendCircleHomePageData();

		// A friend with a nickname supplies the name and badge; otherwise the signed-in user does.
		if (friend != null && friend.NickName != null
				&& !friend.NickName.equals("")) {
			name.setText(friend.NickName);
			SetIdentification(identification, friend.UserRole);
		} else {
			name.setText(user.NickName);
			SetIdentification(identification, user.UserRole);
		}

		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("com.brirara.koudaifudao.home.change");
		// This receiver stays registered until onDestroy unregisters it.
		registerReceiver(friednHomeReceiver, itFilter);

		if (currentUserId == otherUserId) {
			message.setVisibility(View.VISIBLE);
			titlename.setText(user.NickName);
			// Avatar must be non-null here, since equals is called on it.
			if (user.Avatar.equals("")) {
				my_title_img.setImageResource(R.drawable.head_max);
			} else {
				ImageLoader.getInstance().displayImage(
						user.Avatar, my_title_img,
						avardefaultOptions);
			}
			if (user.BackgroundImg != null
					&& !user.BackgroundImg.equals("")) {
				ImageLoader.getInstance().displayImage(user.BackgroundImg,
						my_back_img, defaultOptions);
				add_back_text.setVisibility(View.GONE);
			} else {
				my_back_img.setImageResource(R.drawable.beijing);
				add_back_text.setVisibility(View.VISIBLE);
			}
		} else {

			message.setVisibility(View.GONE);
			// When the ids differ the friendInfo extra must be present, because friend is
			// dereferenced here without a check.
			titlename.setText(friend.NickName);

			if (friend.Avatar.equals("")) {
				my_title_img.setImageResource(R.drawable.head_max);
			} else {
				ImageLoader.getInstance().displayImage(friend.Avatar,
						my_title_img, defaultOptions);
			}

			if (friend.BackgroundImg != null
					&& !friend.BackgroundImg.equals("")) {
				ImageLoader.getInstance().displayImage(friend.BackgroundImg,
						my_back_img, defaultOptions);
				add_back_text.setVisibility(View.GONE);
			} else {
				my_back_img.setImageResource(R.drawable.beijing);
				add_back_text.setVisibility(View.VISIBLE);
			}

		}

		// Only the owner gets the change-background dialog; for others the add-background prompt
		// stays hidden.
		if (otherUserId == currentUserId) {
			header.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog alertDialog = new AlertDialog.Builder(
							FriendCircleHomePageActivity.this)
							.setItems(arrayFruit,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												Intent intent = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												// The camera writes the full-size photo to tmp.jpg
												// under the SD path; onActivityResult reads it back
												// under request code 1.
												takePhotoFile = new File(
														SdCard.getInstance()
																.GetSdPath()
																+ "tmp.jpg");
												intent.putExtra(
														MediaStore.EXTRA_OUTPUT,
														Uri.fromFile(takePhotoFile));
												startActivityForResult(intent,
														1);
												break;
											case 1:
												// The gallery result comes back under request code
												// 2.
												Intent intent2 = new Intent(
														Intent.ACTION_PICK,
														android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
												startActivityForResult(
														intent2, 2);
												break;
											case 2:
												dialog.dismiss();
												break;
											default:
												break;
											}
										}
									}).create();
					alertDialog.show();
				}
			});
		} else {
			add_back_text.setVisibility(View.GONE);
		}

		my_title_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	/**
	 * Shows the all-loaded footer once page reaches MaxPage and otherwise requests the next page.
	 * For example, with MaxPage 3 the requests go for pages 1, 2 and 3, and the fourth call adds
	 * the footer and scrolls to the last row instead.
	 */
	private void loadFriendCircleHomePageData() {
		if (page >= MaxPage) {
			more.setText("全部加载完成");
			// onScrollStateChanged removes the footer before each load, so adding it here does not
			// stack footers.
			lstv.addFooterView(footer);
			lstv.setSelection(lstv.getAdapter().getCount());
			homepageAdapter.notifyDataSetChanged();
		} else {
			requestUserHomePageData();
			homepageAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back:
			// Both broadcasts carry what=1, which FriendCircle screens listening for these actions
			// can use to refresh, before this screen closes.
			sendBroadcast(new Intent("com.brirara.koudaifudao.activity.friendscircletopbg.change").putExtra("what",
					1));
			sendBroadcast(new Intent("com.brirara.koudaifudao.activity.friendscirclelist.change").putExtra(
					"what", 1));
			finish();
			break;
		case R.id.message:
			Intent intent = new Intent(this, UnReadMessageActivity1.class);
			Bundle bundle = new Bundle();
			// The unread-messages screen receives the signed-in user's id and the chatInfo extra
			// passed into this screen, which may be null.
			bundle.putInt("userID", user.UserId);
			bundle.putSerializable("chatInfo", chatInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Roles 2 and 4 get a badge image; role 1 and any other value hide it. The badge is never set
	 * visible here, so callers must make it visible first, as initWidget does.
	 */
	public void SetIdentification(ImageView identification, int type) {
		switch (type) {
		case 1:
			identification.setVisibility(View.GONE);
			break;
		case 2:
			identification.setImageResource(R.drawable.icon_gold);
			break;
		case 4:
			identification.setImageResource(R.drawable.icon_greent);
			break;
		default:
			identification.setVisibility(View.GONE);
			break;
		}
	}

	private void requestUserHomePageData() {
		// The dialog is cancelled in both callbacks, so it closes whether the request succeeds or
		// fails.
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(FriendCircleHomePageActivity.this,
						getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		// A fresh client with its cache cleared keeps each page request from being answered from a
		// cached response.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userid", currentUserId);
		params.put("lookUserId", otherUserId);
		// The server counts pages from 1 while page counts pages already loaded, so page + 1 is
		// the next page to fetch.
		params.put("page", page + 1);
		kjh.post(Config.HttpUrl + "/FriendCircle/UserHomePage",
				params, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						progressDialog.cancel();
						HomePageInfo(t);
						super.onSuccess(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						progressDialog.cancel();
					}
				});
	}

	/**
	 * Reads maxpage and the post list, rebuilds each post with nested chat, courseware, like and
	 * comment data, and groups it by day. A JSONException stops parsing at the failing post; posts
	 * parsed before it stay grouped and the adapter is still notified below.
	 */
	private void HomePageInfo(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			MaxPage = obj.getInt("maxpage");
			// A maxpage of 0 means the user has no posts; MaxPage becomes 1 and page stays 0, so a
			// later load would request page 1 again rather than show the all-loaded footer.
			if (MaxPage == 0) {
				MaxPage = 1;
				page = 0;
				segmentation.setVisibility(View.GONE);
			} else {
				// page advances only when the server reports at least one page, which is what
				// eventually lets page reach MaxPage.
				page++;
				segmentation.setVisibility(View.VISIBLE);
			}
			homepageAdapter.notifyDataSetChanged();
			JSONArray jsonlist = obj.getJSONArray("list");
			for (int i = 0; i < jsonlist.length(); i++) {
				MyFriendsCircleData info = new MyFriendsCircleData();
				JSONObject itme = jsonlist.getJSONObject(i);
				info.setFriendCircleId(itme.getInt("FriendCircleId"));
				info.setUserId(itme.getInt("UserId"));
				info.setAddTime(itme.getString("AddTime"));
				info.setDynamicType(itme.getInt("DynamicType"));
				info.setObjectId(itme.getInt("ObjectId"));
				info.setComment(itme.getString("Comment"));
				info.setContentID(itme.getString("ContentID"));

				// Missing or null nickname and avatar become empty strings, so the adapter gets no
				// null text for them.
				if (itme.isNull("NickName")) {
					info.setNickName("");
				} else {
					info.setNickName(itme.getString("NickName"));
				}
				if (itme.isNull("Avatar")) {
					info.setAvatar("");
				} else {
					info.setAvatar(itme.getString("Avatar"));
				}
				// The nested chat and courseware objects are read as JSON strings and mapped with
				// Gson; a null field leaves the property null.
				if (itme.isNull("ChatInfo")) {
					info.setChatInfo(null);
				} else {
					Gson chat = new Gson();
					Type type = new TypeToken<CoachChatInfo>() {
					}.getType();
					CoachChatInfo tutoInfo = chat.fromJson(
							itme.getString("ChatInfo"), type);
					info.setChatInfo(tutoInfo);
				}

				if (itme.isNull("CoursewareInfo")) {
					info.setCoursewareInfo(null);
				} else {
					Gson ware = new Gson();
					Type type = new TypeToken<CoursewareInfo>() {
					}.getType();
					CoursewareInfo wareInfo = ware.fromJson(
							itme.getString("CoursewareInfo"), type);
					info.setCoursewareInfo(wareInfo);
				}
				// A null Likes or Comments field gives a null list rather than an empty one.
				if (!itme.isNull("Likes")) {
					JSONArray likes = itme.getJSONArray("Likes");
					ArrayList<PraiseData> list = new ArrayList<PraiseData>();
					for (int j = 0; j < likes.length(); j++) {
						PraiseData likeItem = new PraiseData();
						JSONObject like = likes.getJSONObject(j);
						likeItem.setLikeId(like.getInt("LikeId"));
						likeItem.setFriendCircleId(like
								.getInt("FriendCircleId"));
						likeItem.setUserId(like.getInt("UserId"));
						likeItem.setAddTime(like.getString("AddTime"));
						likeItem.setUserName(like.getString("UserName"));
						list.add(likeItem);
					}
					info.setLikes(list);
				} else {
					info.setLikes(null);
				}

				if (!itme.isNull("Comments")) {
					JSONArray Comments = itme.getJSONArray("Comments");
					ArrayList<FriendsCircleComments> list = new ArrayList<FriendsCircleComments>();
					for (int j = 0; j < Comments.length(); j++) {
						FriendsCircleComments CommentItem = new FriendsCircleComments();
						JSONObject Comment = Comments.getJSONObject(j);
						CommentItem.setCommentId(Comment.getInt("CommentId"));
						CommentItem.setFriendCircleId(Comment
								.getInt("FriendCircleId"));
						CommentItem.setUserId(Comment.getInt("UserId"));
						CommentItem.setAddTime(Comment.getString("AddTime"));
						CommentItem.setComment(Comment.getString("Comment"));
						CommentItem.setPid(Comment.getInt("Pid"));
						CommentItem.setAtUserId(Comment.getInt("AtUserId"));
						CommentItem.setUserName(Comment.getString("UserName"));
						CommentItem.setAtUserName(Comment
								.getString("AtUserName"));
						list.add(CommentItem);
					}
					info.setComments(list);
				} else {
					info.setComments(null);
				}
				SubGroup(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		homepageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result: the photo is downscaled, written as a JPEG at quality 50 to tmp1.jpg, the
		// camera file is deleted, and tmp1.jpg goes to CropActivity at 16:9 under request code
		// 200.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String path = SdCard.getInstance().GetSdPath() + "tmp1.jpg";
			tempFile = new File(path);
			// takePhotoFile is set only by the header dialog; when it is null the same tmp.jpg
			// path is rebuilt so the camera output can still be found.
			if (takePhotoFile == null) {
				takePhotoFile = new File(SdCard.getInstance().GetSdPath() + "tmp.jpg");
			}
			Bitmap bitmap = BitmapHolder.getSmallBitmap(takePhotoFile
					.getPath());
			bitmap = BitmapHolder.loadBitmap(bitmap, takePhotoFile.getPath());
			if (bitmap == null) {
				return;
			}
			try {
				FileOutputStream out = new FileOutputStream(tempFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
				out.close();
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
			if (data != null && data.getData() != null) {
				String path = SdCard.getInstance().GetSdPath() + "tmp1.jpg";
				tempFile = new File(path);
				getContentResolver();
				Uri uri = data.getData();
				Bitmap bitmap = null;
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// The media store's DATA column turns the picked content URI into a file path
					// for BitmapHolder.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor == null) {
						Toast.makeText(FriendCircleHomePageActivity.this,
										"图片出现问题，请检查本地是否存储此图片",
										Toast.LENGTH_LONG).show();
						return;
					}
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path1 = cursor.getString(column_index);
					bitmap = BitmapHolder.getSmallBitmap(path1);
					if (bitmap == null) {
						Toast.makeText(FriendCircleHomePageActivity.this,
								"图片出现问题，无法打开此图片", Toast.LENGTH_LONG).show();
						return;
					}
					bitmap = BitmapHolder.loadBitmap(bitmap, path1);
					FileOutputStream out = new FileOutputStream(tempFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
					out.close();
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

		else if (requestCode == 200) {
			if (data == null) {
				return;
			}
			HttpUpLoadHelper.upload(data.getStringExtra("path"),
					new HttpUpLoadHelper.OnUploadListener() {

						@Override
						public void onSuccess(final String t) {
							// The new URL is stored locally before the server confirms it, and
							// stored again when the server answers with code 1.
							user.BackgroundImg = t;
							db.update(user);

							KJHttp kjh = new KJHttp();
							kjh.cleanCache();
							HttpParams params = new HttpParams();
							params.put("userId", user.UserId);
							params.put("Img", t);
							kjh.post(Config.HttpUrl
									+ "/Account/SetBackgroundImg", params,
									new HttpCallBack() {
										@Override
										public void onSuccess(String str) {
											try {
												JSONObject obj = new JSONObject(
														str);
												int code = obj.getInt("code");
												// Only code 1 shows the new background and hides the
												// add-background prompt.
												if (code == 1) {
													db.update(user);
													if (user.BackgroundImg != null
															&& !user.BackgroundImg
																	.equals("")) {
														ImageLoader
																.getInstance()
																.displayImage(
																		user.BackgroundImg,
																		my_back_img,
																		defaultOptions);
														add_back_text
																.setVisibility(View.GONE);
													}
												}

											} catch (Exception ex) {
												ex.printStackTrace();
											}

											super.onSuccess(str);
										}

										@Override
										public void onFailure(int errorNo,
												String strMsg) {
											super.onFailure(errorNo, strMsg);

										}
									});
						}

						@Override
						public void onSuccess(List<String> httpUrls) {

						}

						@Override
						public void onFailure(int errorNo, String strMsg) {

						}
					});
		}
		// This check stands apart from the chain above, so it runs after any branch; request code
		// 500 or result code 1000 triggers the same delayed reload as pull-to-refresh.
		if (requestCode == 500 || resultCode == 1000) {
			new Handler().postDelayed(new Runnable() {
		        public void run() {
		        	swipeLayout.setRefreshing(false);
		        	page = 0;
					MaxPage = 1;
					if (listData.size() > 0) {
						listData.clear();
						lstv.removeFooterView(footer);
						if (page >= MaxPage) {
							more.setText("全部加载完成");
							lstv.addFooterView(footer);
							lstv.setSelection(lstv.getAdapter().getCount());
							homepageAdapter.notifyDataSetChanged();
						} else {
							requestUserHomePageData();
							homepageAdapter.notifyDataSetChanged();
						}
					}
		        }
		    }, 500);
		}
	}
	/**
	 * Handles the home-change broadcast registered in initWidget; intent extras must be present or
	 * getExtras returns null and getInt throws.
	 */
	private BroadcastReceiver friednHomeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int what = intent.getExtras().getInt("what");
			switch (what) {
			case 1:
				// Like refresh, this resets page and MaxPage before clearing the list, so the
				// first page is requested again.
				page = 0;
				MaxPage = 1;
				if (listData.size() > 0) {
					listData.clear();
					lstv.removeFooterView(footer);
					// After the reset this test compares 0 with 1, so this branch always requests
					// page 1.
					if (page >= MaxPage) {
						more.setText("全部加载完成");
						lstv.addFooterView(footer);
						lstv.setSelection(lstv.getAdapter().getCount());
						homepageAdapter.notifyDataSetChanged();
					} else {
						requestUserHomePageData();
						homepageAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With the header at row 0, this index counts the header too; for example rows 0 to 4
		// visible gives 0 + 5 - 1 = 4.
		this.lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the last visible row at index listData.size(); with the
		// header at row 0 and one row per day group, that is the last group's row. The footer is
		// removed first so that loadFriendCircleHomePageData can add it back only when every page
		// has been loaded.
		if ( this.lastItem == listData.size()&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			lstv.removeFooterView(footer);
			Message msg = new Message();
			msg.what = 1;
			mhandler.sendMessage(msg);	
		}

	}
	private SwipeRefreshLayout swipeLayout;

	@Override
	public void onRefresh() {
		// The 500 ms delay lets the spinner show before the reset. Page 1 is requested again only
		// when the list already holds groups; with an empty list nothing is fetched.
		new Handler().postDelayed(new Runnable() {
	        public void run() {
	        	swipeLayout.setRefreshing(false);
	        	page = 0;
				MaxPage = 1;
				if (listData.size() > 0) {
					listData.clear();
					lstv.removeFooterView(footer);
					if (page >= MaxPage) {
						more.setText("全部加载完成");
						lstv.addFooterView(footer);
						lstv.setSelection(lstv.getAdapter().getCount());
						homepageAdapter.notifyDataSetChanged();
					} else {
						requestUserHomePageData();
						homepageAdapter.notifyDataSetChanged();
					}
				}
	        }
	    }, 500);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here balances the registerReceiver call in initWidget.
		listData.clear();
		unregisterReceiver(friednHomeReceiver);
		super.onDestroy();
	}
}
