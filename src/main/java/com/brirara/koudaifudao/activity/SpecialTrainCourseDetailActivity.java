/*
 * Shows one course's detail page by loading a bundled HTML page into a WebView and then filling it
 * with course data from the server through JavaScript calls. The fetch starts each time the page
 * finishes loading, and again whenever one of two broadcast actions arrives. The receiver is
 * registered in initWidget and unregistered in onDestroy. The parsed response is kept in
 * specialCourseDetailRetData and studyIt, and later clicks from the page read them through the
 * object exposed as "app". Buying a course or opening a topic therefore needs a successful fetch
 * first. The intent extras "cid" (course) and "rid" are read throughout.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.CourseDynamicInfo;
import com.brirara.koudaifudao.bean.SpecialCourseDetailRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.OneKeySharePopupWindow;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

public class SpecialTrainCourseDetailActivity extends BaseActivity {
	/**
	 * Shared KJDB handle taken from SingletonDB in initWidget; also used for the stored user row.
	 */
	private KJDB db;
	/**
	 * First stored UserInfo row; its UserId and UserRole decide the request parameters and which
	 * page init function is called.
	 */
	private UserInfo user;
	private WebView mWebView;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView titlebar_img_back;
	@BindView(click = true, id = R.id.titlebar_img_menu1)
	ImageView titlebar_img_menu1;
	/**
	 * Rebuilt after every successful fetch that reaches the share setup; it stays null before
	 * that, so share clicks do nothing until data arrives.
	 */
	OneKeySharePopupWindow popupWindow;
	@BindView(click = true, id = R.id.share_desc)
	TextView share_desc;
	@BindView(click = true, id = R.id.titlebar_img_menu)
	ImageView titlebar_img_menu;
	/**
	 * Last parsed server response, null until the first onSuccess parses one; buyCourse,
	 * GetUnreadIndex and the topic callback dereference it without a check.
	 */
	SpecialCourseDetailRetData specialCourseDetailRetData;
	/**
	 * Share text and image start empty and are only overwritten when the response has a non-empty
	 * title or cover, so a later fetch without them keeps the earlier values.
	 */
	private String specialTrainDesc = "";
	private String specialImgUrl = "";

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.specialcourse_detail);
		// Looked up here because initWidget configures this view, and the lookup needs the content
		// view set just above.
		mWebView = (WebView) this.findViewById(R.id.wv_test);
	}

	/**
	 * Copied from the response and forwarded to the topic list; 0 selects the shelves-state branch
	 * in onSuccess, any other value skips that check.
	 */
	private int studyIt;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {
		super.initWidget();
		db = SingletonDB.getInstance().db;
		// Needs at least one UserInfo row in the local database; with an empty table get(0) throws
		// and the screen cannot start.
		user = db.findAll(UserInfo.class).get(0);
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_text_title.setText("查看课程");
		// Both actions go to the same receiver through two separate filters; onReceive does not
		// tell them apart.
		IntentFilter mintentFilter = new IntentFilter();
		mintentFilter.addAction("com.brirara.koudaifudao.activity.courseDetail.change");
		registerReceiver(courseDetaillistReceiver, mintentFilter);

		IntentFilter mmintentFilter = new IntentFilter();
		mmintentFilter.addAction("com.brirara.koudaifudao.activity.buycourse.change");
		registerReceiver(courseDetaillistReceiver, mmintentFilter);

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAllowContentAccess(true);
		mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);

		// The load is asynchronous and initWidget runs on the main thread, so the client set at
		// the end of this method is in place before onPageFinished can fire.
		mWebView.loadUrl("file:///android_asset/kd_course.html");
		wvc = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Asset pages stay inside the WebView, and any other URL goes to an external
				// ACTION_VIEW activity. Returning true in both cases means the WebView itself
				// never loads a non-asset link. If no app can handle it, the exception is only
				// logged.
				if (url != null && url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
					return true;
				}
				try {
					Intent browse = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(browse);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each finished page load, including asset pages reached through links, starts a
				// new fetch; posting defers it until the current callback returns.
				mWebView.post(new Runnable() {

					@Override
					public void run() {
						requestSpecialTrainCourseDetailData();

					}

				});
			}
		};
		share_desc.setVisibility(View.VISIBLE);
		titlebar_img_menu1.setVisibility(View.VISIBLE);
		titlebar_img_menu.setVisibility(View.GONE);
		titlebar_img_menu1.setImageResource(R.drawable.xqfx);

		titlebar_img_menu1.setOnClickListener(this);
		share_desc.setOnClickListener(this);
		// Scripts in the page reach the inner JavascriptInterface methods as app.<method>, for
		// example app.didBuyCourse().
		mWebView.addJavascriptInterface(new JavascriptInterface(), "app");
		mWebView.setWebViewClient(wvc);
	}

	// 支付
	public void buyCourse() {
		// A "rid" of "0" sends the course price and tid 0. Otherwise it sends the recommended
		// price and tid parsed from rid, so rid "12" gives tid 12; a non-numeric rid makes
		// parseInt throw. The teacher fields come from the course owner in both branches, and the
		// method needs specialCourseDetailRetData to be loaded.
		Intent intent = new Intent(SpecialTrainCourseDetailActivity.this,
				BuyCourseActivity.class);
		Bundle bundle = new Bundle();
		if (getIntent().getExtras().getString("rid").equals("0")) {
			bundle.putString("tname", specialCourseDetailRetData
					.getCourse_info().getOwner().getNickName());
			bundle.putString("tag",
					specialCourseDetailRetData.getCourse_info().getOwner()
							.getGrade()
							+ " "
							+ specialCourseDetailRetData.getCourse_info()
									.getOwner().getSubject());
			bundle.putString("tdesc", specialCourseDetailRetData
					.getCourse_info().getTitle());
			bundle.putInt("courseprice", specialCourseDetailRetData
					.getCourse_info().getPrice());
			bundle.putInt("speekcount", specialCourseDetailRetData
					.getCourse_info().getTopics().size());
			bundle.putString("avatar", specialCourseDetailRetData
					.getCourse_info().getOwner().getAvatar());
			bundle.putString("courseId", specialCourseDetailRetData
					.getCourse_info().getCourseId());
			bundle.putInt("tid", 0);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			bundle.putString("tname", specialCourseDetailRetData
					.getCourse_info().getOwner().getNickName());
			bundle.putString("tag",
					specialCourseDetailRetData.getCourse_info().getOwner()
							.getGrade()
							+ " "
							+ specialCourseDetailRetData.getCourse_info()
									.getOwner().getSubject());
			bundle.putString("tdesc", specialCourseDetailRetData
					.getCourse_info().getTitle());
			bundle.putInt("courseprice", specialCourseDetailRetData
					.getCourse_info().getRecommendedPrice());
			bundle.putInt("speekcount", specialCourseDetailRetData
					.getCourse_info().getTopics().size());
			bundle.putString("avatar", specialCourseDetailRetData
					.getCourse_info().getOwner().getAvatar());
			bundle.putString("courseId", specialCourseDetailRetData
					.getCourse_info().getCourseId());
			bundle.putInt("tid", Integer.parseInt(getIntent().getExtras()
					.getString("rid")));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	public void CollectTopic() {
		// Posts userId, fromType 1 and the course id from "cid" as fromId; both callbacks only
		// call super, so the outcome is not shown to the user.
		final HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("fromType", 1);
		params.put("fromId", getIntent().getExtras().getString("cid"));

		kjh.post(Config.HttpUrl + "/collection/collect", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});

	}

	public String getFromAssets(Context context, String fileName) {
		// Lines are joined without separators because readLine drops line breaks, so "a\nb"
		// becomes "ab". On an error the text read so far is returned, which may be empty. The
		// reader is closed in finally either way.
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return stringBuilder.toString();
	}

	WebViewClient wvc;

	private BroadcastReceiver courseDetaillistReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a "what" extra of 1 triggers a re-fetch; any other value is ignored.
			int what = intent.getExtras().getInt("what");
			switch (what) {
			case 1:
				requestSpecialTrainCourseDetailData();
				break;
			}

		}
	};

	private void requestSpecialTrainCourseDetailData() {//课程数据
		// Shows a progress dialog and posts the course id, user id, a recommender id and full=1 to
		// /course/info. On success it parses the JSON and, depending on studyIt and the shelves
		// state, builds the share popup and calls an init function in the page.
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(this,
						getResources().getString(R.string.loading_data));
		progressDialog.show();

		final HttpConfig config = new HttpConfig();
		final KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("courseId", getIntent().getExtras().getString("cid"));
		params.put("userId", user.UserId);
		// Roles 2 and 4 send the "rid" extra as recommendUserId; every other role sends 0.
		if (user.UserRole == 2 || user.UserRole == 4) {
			params.put("recommendUserId", getIntent().getExtras().getString(
					"rid"));
		} else {
			params.put("recommendUserId", 0);
		}
		params.put("full", 1);
		kjh.post(Config.HttpUrl + "/course/info", params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The dialog is cancelled only while the activity is not finishing.
				if (SpecialTrainCourseDetailActivity.this != null
						&& !SpecialTrainCourseDetailActivity.this.isFinishing())
					progressDialog.cancel();
				// An empty body only shows a toast, so the previous data, popup and page state
				// stay as they were.
				if (StringUtils.isEmpty(t)) {
					ViewInject.toast("数据异常无法打开");
				} else {
					Gson gson = new Gson();
					specialCourseDetailRetData = new SpecialCourseDetailRetData();
					specialCourseDetailRetData = gson
							.fromJson(t, SpecialCourseDetailRetData.class);
					studyIt=specialCourseDetailRetData.getStudyIt();
					// With studyIt 0, shelves 1 only shows a toast and leaves the page
					// uninitialised. Shelves 2 and 0 build the popup and init the page, and any
					// other shelves value does nothing. A non-zero studyIt takes the last branch,
					// which behaves like shelves 0.
					if(studyIt==0){
				if(specialCourseDetailRetData.getCourse_info().getShelves()==1){
					ViewInject.toast("该课程已下架");
				}else if(specialCourseDetailRetData.getCourse_info().getShelves()==2){
							if (specialCourseDetailRetData.getCourse_info() != null) {
							if (!specialCourseDetailRetData.getCourse_info().getTitle().equals("")) {
								specialTrainDesc = specialCourseDetailRetData.getCourse_info().getTitle();
							}
							if (!(specialCourseDetailRetData.getCourse_info().getCoverImage() == null)&& !specialCourseDetailRetData.getCourse_info().getCoverImage().equals("")) {
								specialImgUrl = specialCourseDetailRetData.getCourse_info().getCoverImage().getUrl();
							}
						}

					// The popup is created with the current share text, the image and the course
					// id.
					popupWindow = new OneKeySharePopupWindow(2,
							SpecialTrainCourseDetailActivity.this, 5,
							specialImgUrl, specialTrainDesc, getIntent()
									.getExtras().getString("cid"));
					// Role 1 calls initStudent(json, role, userId, rid). Roles 2 and 4 call _init
					// with two empty arguments between json and role. Any other role leaves the
					// page uninitialised.
					if (user.UserRole == 1)
					{
						mWebView.loadUrl("javascript:initStudent('"
								+ FileUtils.string2Json(t) + "','"
								+ user.UserRole + "','"
								+ user.UserId + "','"
								+ getIntent().getExtras().getString(
										"rid") + "')");
						
						// In this shelves-2 branch the unread marker is sent only for role 1,
						// while the other two branches send it for every role.
						String index = GetUnreadIndex();
						// The dot turns the class name into a selector, so "unread3" becomes
						// ".unread3"; with no unread topic the page receives just ".".
						index="."+index;
						mWebView.loadUrl("javascript:unreadShowTeacher('"
								+ index + "')");

						
					}
					else if (user.UserRole == 2 || user.UserRole == 4)
					{
						try {
						
							mWebView.loadUrl("javascript:_init('"
									+ FileUtils.string2Json(t) + "','"
									+ "','"
									+ "','"
									+ user.UserRole + "','"
									+ user.UserId + "','"
									+ getIntent().getExtras().getString(
											"rid") + "')");

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else if(specialCourseDetailRetData.getCourse_info().getShelves()==0){//0上架正常
					if (specialCourseDetailRetData.getCourse_info() != null) {
						if (!specialCourseDetailRetData.getCourse_info().getTitle().equals("")) {
							specialTrainDesc = specialCourseDetailRetData.getCourse_info().getTitle();
						}
						if (!(specialCourseDetailRetData.getCourse_info().getCoverImage() == null)&& !specialCourseDetailRetData.getCourse_info().getCoverImage().equals("")) {
							specialImgUrl = specialCourseDetailRetData.getCourse_info().getCoverImage().getUrl();
						}
					}

				popupWindow = new OneKeySharePopupWindow(2,
						SpecialTrainCourseDetailActivity.this, 5,
						specialImgUrl, specialTrainDesc, getIntent()
								.getExtras().getString("cid"));
				if (user.UserRole == 1)
				{
					mWebView.loadUrl("javascript:initStudent('"
							+ FileUtils.string2Json(t) + "','"
							+ user.UserRole + "','"
							+ user.UserId + "','"
							+ getIntent().getExtras().getString(
									"rid") + "')");
				}
				else if (user.UserRole == 2 || user.UserRole == 4)
				{
					mWebView.loadUrl("javascript:_init('"
							+ FileUtils.string2Json(t) + "','"
							+ "','" + "','"
							+ user.UserRole + "','"
							+ user.UserId + "','"
							+ getIntent().getExtras().getString("rid")
							+ "')");
				}
				
				
				// Sent after the role-specific init, so the page already has its data when the
				// unread topic is marked.
				String index = GetUnreadIndex();
				index="."+index;
				mWebView.loadUrl("javascript:unreadShowTeacher('"
						+ index + "')");
				}
				
			}else{
			
				if (specialCourseDetailRetData.getCourse_info() != null) {
					if (!specialCourseDetailRetData.getCourse_info().getTitle()
							.equals("")) {
						specialTrainDesc = specialCourseDetailRetData
								.getCourse_info().getTitle();
					}
					if (!(specialCourseDetailRetData.getCourse_info()
							.getCoverImage() == null)
							&& !specialCourseDetailRetData.getCourse_info()
									.getCoverImage().equals("")) {
						specialImgUrl = specialCourseDetailRetData
								.getCourse_info().getCoverImage().getUrl();
					}
				}

				popupWindow = new OneKeySharePopupWindow(2,
						SpecialTrainCourseDetailActivity.this, 5,
						specialImgUrl, specialTrainDesc, getIntent()
								.getExtras().getString("cid"));
				if (user.UserRole == 1) {
					
					mWebView.loadUrl("javascript:initStudent('"
							+ FileUtils.string2Json(t) + "','"
							+ user.UserRole + "','"
							+ user.UserId + "','"
							+ getIntent().getExtras().getString(
									"rid") + "')");
				} else if (user.UserRole == 2 || user.UserRole == 4) {
					mWebView.loadUrl("javascript:_init('"
							+ FileUtils.string2Json(t) + "','" + "','"
							+ "','" + user.UserRole + "','"
							+ user.UserId + "','"
							+ getIntent().getExtras().getString("rid")
							+ "')");

				}
				
				String index = GetUnreadIndex();
				index="."+index;
				mWebView.loadUrl("javascript:unreadShowTeacher('"
						+ index + "')");
			}
					
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// A failed request only closes the dialog; nothing is shown and earlier data stays
				// in place.
				progressDialog.cancel();
			}
		});
	}

	// 详情讲说的点击跳转到语音 JS调
	class JavascriptInterface {

		@SuppressLint("SetJavaScriptEnabled")
		@android.webkit.JavascriptInterface
		public void didSelectedTopicItem(final String topicId,
				final String index) {
			mWebView.post(new Runnable() {
				public void run() {
					// Posted to the UI thread before reading activity state. A "rid" of "0" passes
					// the owner's user id as teacherId and the normal price as cprice. Otherwise
					// rid is parsed as teacherId and the recommended price is sent. The key
					// "couserId" must match what SpecialTrainSpeakListActivity reads.
					if (getIntent().getExtras().getString("rid").equals("0")) {
						Intent intent = new Intent(
								SpecialTrainCourseDetailActivity.this,
								SpecialTrainSpeakListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tname", specialCourseDetailRetData
								.getCourse_info().getOwner().getNickName());
						bundle.putString(
								"tag",
								specialCourseDetailRetData.getCourse_info()
										.getOwner().getGrade()
										+ " "
										+ specialCourseDetailRetData
												.getCourse_info().getOwner()
												.getSubject());
						bundle.putString("tdesc", specialCourseDetailRetData
								.getCourse_info().getTitle());
						bundle.putInt("speekcount", specialCourseDetailRetData
								.getCourse_info().getTopics().size());
						bundle.putString("avatar",
								specialCourseDetailRetData
										.getCourse_info().getOwner()
										.getAvatar());
						bundle.putString("position", index);
						bundle.putString("topicId", topicId);
						bundle.putString("couserId", getIntent().getExtras()
								.getString("cid"));
						bundle.putInt("teacherId", specialCourseDetailRetData
								.getCourse_info().getOwner().getUserId());
						bundle.putInt("studyIt", studyIt);
						bundle.putInt("cprice", specialCourseDetailRetData
								.getCourse_info().getPrice());
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(
								SpecialTrainCourseDetailActivity.this,
								SpecialTrainSpeakListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("tname", specialCourseDetailRetData
								.getCourse_info().getOwner().getNickName());
						bundle.putString(
								"tag",
								specialCourseDetailRetData.getCourse_info()
										.getOwner().getGrade()
										+ " "
										+ specialCourseDetailRetData
												.getCourse_info().getOwner()
												.getSubject());
						bundle.putString("tdesc", specialCourseDetailRetData
								.getCourse_info().getTitle());
						bundle.putInt("speekcount", specialCourseDetailRetData
								.getCourse_info().getTopics().size());
						bundle.putString("avatar",
								specialCourseDetailRetData
										.getCourse_info().getOwner()
										.getAvatar());
						bundle.putString("position", index);
						bundle.putString("topicId", topicId);
						bundle.putString("couserId", getIntent().getExtras()
								.getString("cid"));
						bundle.putInt(
								"teacherId",
								Integer.parseInt(getIntent().getExtras()
										.getString("rid")));
						bundle.putInt("studyIt", studyIt);
						bundle.putInt("cprice", specialCourseDetailRetData
								.getCourse_info().getRecommendedPrice());
						intent.putExtras(bundle);
						startActivity(intent);
					}

				}
			});

		}

		@android.webkit.JavascriptInterface
		public void didSelectedUser(final int UserId, final int flags) {
			// Flags 0 opens the student list with this screen's "cid" and "topicId" extras and
			// ignores UserId. Flags 1 opens the profile of UserId under the "ID" key. Other flags
			// do nothing.
			Log.e("didSelectedUser", UserId + "");
			switch (flags) {
			case 0:
				Intent intent = new Intent(
						SpecialTrainCourseDetailActivity.this,
						CourseStudentList.class);
				Bundle bundle = new Bundle();
				bundle.putString("couserId", getIntent().getExtras()
						.getString("cid"));
				bundle.putString("topicId", getIntent().getExtras().getString(
						"topicId"));
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case 1:
				Intent it = new Intent();
				it.putExtra("ID", UserId);
				it.setClass(SpecialTrainCourseDetailActivity.this,
						UserInformationActivity.class);
				startActivity(it);
				break;
			}
		}

		@android.webkit.JavascriptInterface
		public void didCollect() {
			// Runs on the bridge thread; CollectTopic only builds parameters and hands the post to
			// KJHttp.
			CollectTopic();
		}

		@android.webkit.JavascriptInterface
		public void didBuyCourse() {
			// Called from the bridge thread without posting to the UI thread, and it reads
			// specialCourseDetailRetData, so it relies on a prior successful fetch.
			buyCourse();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A single unregister removes the receiver for both filters registered in initWidget.
		unregisterReceiver(courseDetaillistReceiver);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.share_desc:
			// The share text and the menu icon open the same popup below the title bar; before the
			// first successful fetch both do nothing.
			if (popupWindow != null)
				popupWindow.showAsDropDown(findViewById(R.id.titlebar), 0, 0);
			break;

		case R.id.titlebar_img_menu1:
			if (popupWindow != null)
				popupWindow.showAsDropDown(findViewById(R.id.titlebar), 0, 0);
			break;
		}
	}

	// 返回第一个有动态记录的讲说对应的未读类名，没有时返回空串
	public String GetUnreadIndex() {
		// Goes through the topics in list order and queries the local CourseDynamicInfo rows for
		// each topicId, stopping at the first topic with any rows. If topics 0 and 1 have no rows
		// and topic 2 has one, the result is "unread2" after three queries. With no topics the
		// empty string is returned without any query.
		String unread = "";
		for (int i = 0; i < specialCourseDetailRetData.getCourse_info().getTopics().size(); i++) {
			List<CourseDynamicInfo> list = SingletonDB.getInstance().db
					.findAllByWhere(
							CourseDynamicInfo.class,
							"topicId="
							+ "'"
							+ specialCourseDetailRetData.getCourse_info()
									.getTopics().get(i).getTopicId()
							+ "'");
			if (list.size() > 0) {
				unread = "unread" + i;
				break;
			}

		}
		return unread;
	}

}
