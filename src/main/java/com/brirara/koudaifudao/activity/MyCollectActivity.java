/*
 * Shows the user's collected items in a list fetched from the server's collection list endpoint,
 * and offers a selection mode whose chosen items can be shared. initWidget registers a broadcast
 * receiver, loads the stored user, resets the resource configuration and requests the list. The
 * title-bar clicks switch between normal mode, which calls getMyCollect and builds the adapter
 * with false, and selection mode, which calls getMyCollect1 and builds it with true. In selection
 * mode, broadcasts replace mCourseData and enable or dim the share button, and the share click
 * forwards mCourseData to ShareMoreToCoachFriendActivity.
 */
package com.brirara.koudaifudao.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.adapter.MyCollectAdapter1;
import com.brirara.koudaifudao.bean.MyCollectData;
import com.brirara.koudaifudao.bean.MyCollectRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.util.ArrayList;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

/**
 * @Description:我的收藏
 */
public class MyCollectActivity extends BaseActivity {
	/**
	 * Extra empty-state text, shown together with tv_collect_content only when the response has no
	 * items.
	 */
	@BindView(id = R.id.content_extra)
	TextView content_extra;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	/**
	 * The "选择" button, shown in normal mode; tapping it enters selection mode.
	 */
	@BindView(id = R.id.titlebar_img_menu_text)
	TextView titlebar_img_menu_text;
	/**
	 * Cancel control that replaces the back arrow while selection mode is active.
	 */
	@BindView(click = true, id = R.id.titlebar_left)
	TextView titlebar_left;
	/**
	 * Share button, visible only in selection mode, where it starts disabled at alpha 0.4 until a
	 * broadcast with what == 1 arrives.
	 */
	@BindView(id = R.id.titlebar_img_menu_text1)
	TextView titlebar_img_menu_text1;
	@BindView(id = R.id.tv_collect_content)
	TextView tv_collect_content;
	private KJDB db;
	@BindView(id = R.id.lv_my_course)
	ListView lv_my_course;
	/**
	 * Last parsed response, overwritten by whichever of the two fetch methods succeeds most
	 * recently.
	 */
	MyCollectRetData myCollectData;
	/**
	 * Items to share; starts empty and is replaced wholesale by the list each change broadcast
	 * carries under the "size" key.
	 */
	ArrayList<MyCollectData> mCourseData;
	/**
	 * First stored UserInfo row; its UserId is sent with both list requests.
	 */
	private UserInfo user;
	protected static final String TAG = "MyCourseActivity";
	/**
	 * Created in getMyCollect's onPreStart and dismissed in its success and failure callbacks.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_my_collect);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("我的收藏");
		back.setImageResource(R.drawable.back_selector);
		back.setOnClickListener(this);
		titlebar_img_menu_text.setVisibility(View.VISIBLE);
		titlebar_img_menu_text.setText("选择");
		mCourseData = new ArrayList<MyCollectData>();

		IntentFilter mintentFilter = new IntentFilter();
		mintentFilter.addAction("com.brirara.koudaifudao.share.change");
		// Must stay paired with unregisterReceiver in onDestroy; registering without unregistering
		// leaks the receiver.
		registerReceiver(checkChangeReceiver, mintentFilter);// 注册
		titlebar_img_menu_text1.setOnClickListener(this);
		titlebar_img_menu_text.setOnClickListener(this);
		titlebar_left.setOnClickListener(this);
		db = SingletonDB.getInstance().db;
		// Precondition: the local UserInfo table holds at least one row, or get(0) throws
		// IndexOutOfBoundsException.
		user = db.findAll(UserInfo.class).get(0);

		Resources res = getResources();
		// Replaces the current resource configuration with Configuration defaults, such as a font
		// scale of 1.0, before the list is first drawn.
		Configuration config = new Configuration();
		// 恢复默认配置
		config.setToDefaults();
		// 更新
		res.updateConfiguration(config, res.getDisplayMetrics());
		// First load, in normal mode.
		getMyCollect();

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		// Leaving selection mode restores the back arrow and "选择", then refetches so a new adapter
		// built with false replaces the selection-mode one.
		case R.id.titlebar_left:
			back.setVisibility(View.VISIBLE);
			titlebar_left.setVisibility(View.GONE);
			titlebar_img_menu_text1.setVisibility(View.GONE);
			titlebar_img_menu_text.setVisibility(View.VISIBLE);
			titlebar_img_menu_text.setText("选择");
			getMyCollect();
			break;
		case R.id.titlebar_img_menu_text:
			// Entering selection mode: nothing is selected yet, so share is shown dimmed and
			// disabled until the receiver enables it.
			titlebar_img_menu_text.setVisibility(View.GONE);
			titlebar_img_menu_text1.setVisibility(View.VISIBLE);
			titlebar_img_menu_text1.setText("分享");
			titlebar_img_menu_text1.setAlpha(0.4f);
			titlebar_img_menu_text1.setEnabled(false);
			titlebar_left.setVisibility(View.VISIBLE);
			back.setVisibility(View.GONE);
			getMyCollect1();
			break;
		case R.id.titlebar_img_menu_text1:
			Intent intent = new Intent(MyCollectActivity.this,ShareMoreToCoachFriendActivity.class);
			// Forwards the list from the latest broadcast, not the full response in myCollectData.
			intent.putExtra("collectList", mCourseData);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取我的收藏消息
	 */
	public void getMyCollect() {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("page", 1);
		params.put("size", 1000);
		kjh.post(Config.HttpUrl + "/collection/list", params,
				new HttpCallBack() {
					@Override
					public void onPreStart() {
						super.onPreStart();
						progressDialog = ProgressDialogUtils
								.getProgressDialog(MyCollectActivity.this,
										getResources().getString(
												R.string.loading_data));
						progressDialog.show();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Dismissed before parsing, so the dialog closes even if the JSON fails to
						// parse.
						progressDialog.dismiss();
						Gson gson = new Gson();
						myCollectData = new MyCollectRetData();
						myCollectData = gson.fromJson(t, MyCollectRetData.class);
						// Null or empty items hide the list and show both empty-state texts.
						if (myCollectData.getItems() != null
								&& myCollectData.getItems().size() > 0) {
							tv_collect_content.setVisibility(View.GONE);
							content_extra.setVisibility(View.GONE);
							lv_my_course.setVisibility(View.VISIBLE);
							lv_my_course
									.setAdapter(new MyCollectAdapter1(
											MyCollectActivity.this,
											myCollectData.getItems(),false));
						} else {
							lv_my_course.setVisibility(View.GONE);
							tv_collect_content.setVisibility(View.VISIBLE);
							content_extra.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						progressDialog.dismiss();
						super.onFailure(errorNo, strMsg);
					}
				});
	}
	/**
	 * 获取我的收藏消息
	 */
	public void getMyCollect1() {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("page", 1);
		params.put("size", 1000);
		kjh.post(Config.HttpUrl + "/collection/list", params,
				new HttpCallBack() {
					@Override
					public void onPreStart() {
						super.onPreStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						myCollectData = new MyCollectRetData();
						myCollectData = gson.fromJson(t, MyCollectRetData.class);
						if (myCollectData.getItems() != null
								&& myCollectData.getItems().size() > 0) {
							tv_collect_content.setVisibility(View.GONE);
							content_extra.setVisibility(View.GONE);
							lv_my_course.setVisibility(View.VISIBLE);
							lv_my_course
									.setAdapter(new MyCollectAdapter1(
											MyCollectActivity.this,
											myCollectData.getItems(),true));
						} else {
							lv_my_course.setVisibility(View.GONE);
							tv_collect_content.setVisibility(View.VISIBLE);
							content_extra.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(checkChangeReceiver);
	}

	/**
	 * what == 1 enables share at full opacity, what == 2 disables it at alpha 0.4; any other value
	 * only updates mCourseData.
	 */
	private BroadcastReceiver checkChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int what = intent.getExtras().getInt("what");
			final MyCollectData cdalist = (MyCollectData) intent
					.getSerializableExtra("cdalist");
			// This list replaces mCourseData and is what the share click sends.
			mCourseData = (ArrayList<MyCollectData>) intent
					.getExtras().getSerializable("size");
			switch (what) {
			case 1:
				titlebar_img_menu_text1.setAlpha(1.0f);
				titlebar_img_menu_text1.setEnabled(true);
				break;
			case 2:
				titlebar_img_menu_text1.setAlpha(0.4f);
				titlebar_img_menu_text1.setEnabled(false);
				break;
			}
		}
	};

}
