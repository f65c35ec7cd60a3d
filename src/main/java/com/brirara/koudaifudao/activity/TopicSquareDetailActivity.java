/*
 * Shows one topic's detail inside a WebView that renders a bundled HTML page, and the page and the
 * activity call each other. When the page finishes loading, the activity fetches the topic from
 * /topic/info and keeps the raw JSON for the page. It then fetches up to 1000 comments and passes
 * both JSON strings to the page's init function. After that it sends per-question marks and unread
 * badges, taken from the local CourseDynamicInfo table. The page calls back through the object
 * registered as app to open screens, like, collect and share. Every request is keyed by the
 * launching intent's "tid" extra, and data, topicDesc, topicImg and popupWindow are filled only by
 * a successful detail response.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.CourseDynamicInfo;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.TopicSquareCommentListRetData;
import com.brirara.koudaifudao.bean.TopicSquareDetailRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.OneKeyShareTopicPopupWindow;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class TopicSquareDetailActivity extends KJActivity {
	public static int studyStautes = 1;
	@BindView(id = R.id.titlebar_img_back, click = true)
	ImageView titlebar_img_back;
	@BindView(id = R.id.titlebar_text_title)
	TextView titlebar_text_title;
	@BindView(id = R.id.titlebar_img_menu, click = true)
	ImageView titlebar_img_menu;
	@BindView(id = R.id.titlebar_img_menu1, click = true)
	ImageView titlebar_img_menu1;
	@BindView(id = R.id.edit_text)
	EditText edit_text;
	@BindView(id = R.id.share_desc, click = true)
	TextView share_desc;
	@BindView(id = R.id.topiccomment_but, click = true)
	RelativeLayout topiccomment_but;
	/**
	 * wvc is replaced in commentTopic's success path; the WebView uses whichever client was set on
	 * it last.
	 */
	WebViewClient wvc;
	@BindView(id = R.id.bottom)
	RelativeLayout bottom;
	private KJDB db;
	private UserInfo user;
	/**
	 * Shown by requestTopicSquareDetailData when flag is 0, and cancelled on a response, a failure
	 * or a page load error.
	 */
	ProgressDialog progressDialog;
	/**
	 * Holds the parsed /topic/info response; it stays null until the first successful load and is
	 * read by the JavaScript callbacks and the comment step.
	 */
	TopicSquareDetailRetData data;
	/**
	 * topicDesc, topicId and topicImg feed the share parameters and the popup; they start as empty
	 * strings, and topicImg keeps its previous value when a response has no cover image.
	 */
	private String topicDesc = "";
	private String topicId = "";
	private String topicImg = "";
	public static final int ERROR = 1;
	/**
	 * Share listeners report errors by sending ERROR here, so the toast runs on the looper of the
	 * thread that built the activity; other message codes are ignored.
	 */
	public Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				ViewInject.toast("分享失败");
				break;
			}
		}
	};
	private WebView mWebView;

	@Override
	public void setRootView() {
		setContentView(R.layout.topiccourse_detail);
		mWebView = (WebView) findViewById(R.id.wv_test);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any stored CourseDynamicInfo row for this topic marks it unread; single quotes in the id
		// are doubled so it stays one SQL string literal, and a missing "tid" becomes the text
		// null through String.valueOf.
		List<CourseDynamicInfo> list = SingletonDB.getInstance().db.findAllByWhere(CourseDynamicInfo.class, 
				"topicId='" + String.valueOf(getIntent().getExtras().getString("tid")).replace("'", "''") + "'");
		// Each time the activity comes back to the front, the teacher badge is set or cleared
		// through the page's functions.
		if(list.size()>0){
		mWebView.loadUrl("javascript:unreadShowTeacher('1')");
		}else{
		mWebView.loadUrl("javascript:unreadTeacher('')");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {
		super.initWidget();
		db = SingletonDB.getInstance().db;
		// The first stored UserInfo is taken as the signed-in user; every request and role check
		// below reads it.
		user = db.findAll(UserInfo.class).get(0);
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		progressDialog = ProgressDialogUtils.getProgressDialog(TopicSquareDetailActivity.this, getResources().getString(R.string.loading_data));
		titlebar_text_title.setText("话题详情");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setAllowFileAccess(true);
		// 渲染优先级
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		// The app-private files directory serves as both the web database path and the AppCache
		// path.
		String cacheDirPath = getFilesDir().getAbsolutePath();
		mWebView.getSettings().setDatabasePath(cacheDirPath);
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setAllowContentAccess(true);
		mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Broadcasts with this action ask for a refresh after an answer is committed; onDestroy
		// unregisters the receiver.
		IntentFilter mintentFilter = new IntentFilter();
		mintentFilter.addAction("com.brirara.koudaifudao.commit.change");
		registerReceiver(commitAnswerReceiver, mintentFilter);
		// sbjson starts empty, so jsontohtml returns an empty string until the first detail
		// response arrives.
		sbjson = new StringBuffer();
		// Every navigation request from the page goes through openLink and returns true, so the
		// WebView never follows a link on its own.
		wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的本地页面链接在当前的webview里跳转，其他链接交给浏览器打开
				openLink(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {// 网页加载完成以后回调
				super.onPageFinished(view, url);
				// The fetch waits for the page because its results are passed into page functions
				// such as init; posting queues it on the UI thread after this callback returns.
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						requestTopicSquareDetailData(0);
					}
				});
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Cancels the loading dialog when the asset page fails to load.
				progressDialog.cancel();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
		// The page reaches the methods of JavascriptInterface under the global name app; on API 17
		// and later only methods annotated with @android.webkit.JavascriptInterface can be called.
		mWebView.addJavascriptInterface(new JavascriptInterface(), "app");
		mWebView.setWebViewClient(wvc);
		mWebView.loadUrl("file:///android_asset/kd_topic.html");
		share_desc.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
		share_desc.setOnClickListener(this);
		titlebar_img_menu1.setVisibility(View.VISIBLE);
		titlebar_img_menu.setVisibility(View.GONE);
		titlebar_img_menu1.setImageResource(R.drawable.xqfx);
		titlebar_img_menu1.setOnClickListener(this);
		topiccomment_but.setOnClickListener(this);
	}

	private void openLink(String url) {
		// Only bundled asset pages whose path has no .. are loaded in place; any other URL is
		// passed to ACTION_VIEW for an external app.
		if (url != null && url.startsWith("file:///android_asset/") && !url.contains("..")) {
			mWebView.loadUrl(url);
			return;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver commitAnswerReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Only what == 1 triggers a refetch, with the dialog shown; other values are ignored.
			int what = intent.getExtras().getInt("what");
			switch (what) {
			case 1:
				requestTopicSquareDetailData(0);
				break;
			}
		}
	};

	/**
	 * Holds the raw body of the latest /topic/info response; it is cleared and refilled on each
	 * success, and replaced by a new buffer after a comment is posted.
	 */
	StringBuffer sbjson;

	/**
	 * The page's JavaScript calls these methods on a WebView background thread; the ones that read
	 * data before starting a screen wrap that work in mWebView.post.
	 */
	class JavascriptInterface {
		public String jsontohtml() {
			return sbjson.toString();
		}

		@android.webkit.JavascriptInterface
		public void click() {
		}

		@SuppressLint("SetJavaScriptEnabled")
		@android.webkit.JavascriptInterface
		public void onClickPractise(final String pracId) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					// Role 1 opens the already-answered detail when the user has any answer on
					// this topic, and the practice screen otherwise; roles 2 and 4 open the
					// teacher view, and other roles open nothing.
					if (user.UserRole == 1) {
						if (data.getMyAnswer().size() > 0) {
							Intent intent = new Intent(TopicSquareDetailActivity.this,
									SpecialTrainAlreadyPracticeDetailActivity1.class);
							Bundle bundle = new Bundle();
							// The page sends a 1-based number and the position sent on is 0-based:
							// "3" becomes 2; text that is not an integer throws
							// NumberFormatException.
							bundle.putInt("position", Integer.parseInt(pracId) - 1);
							bundle.putString("topicId", getIntent().getExtras().getString("tid"));
							// Only this branch also forwards the teacherId extra of this
							// activity's own intent, under the key tId.
							bundle.putInt("tId", getIntent().getExtras().getInt("teacherId"));
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							Intent intent = new Intent(TopicSquareDetailActivity.this, TopicTrainPracticeDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("position", Integer.parseInt(pracId) - 1);
							bundle.putString("topicId", getIntent().getExtras().getString("tid"));
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else if (user.UserRole == 2 || user.UserRole == 4) {
						Intent intent = new Intent(TopicSquareDetailActivity.this, TeacherSpecialTrainPracticeDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("position", Integer.parseInt(pracId) - 1);
						bundle.putString("topicId", getIntent().getExtras().getString("tid"));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}

		@SuppressLint("SetJavaScriptEnabled")
		@android.webkit.JavascriptInterface
		public void onClickAddPeople(String UserId) {
			// Sends a friend request from the signed-in user to the id the page passes as text,
			// which is parsed with Integer.parseInt.
			FriendInfo.ApplyFriend(user.UserId, Integer.parseInt(UserId));
		}

		@SuppressLint("SetJavaScriptEnabled")
		@android.webkit.JavascriptInterface
		public void onclickDianZan() {
			DoTopicLike();
		}

		@SuppressLint("SetJavaScriptEnabled")
		@android.webkit.JavascriptInterface
		public void didSelectedTopicItem(final String topicId, final String index) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(TopicSquareDetailActivity.this, SpecialTrainSpeakListActivity.class);
					Bundle bundle = new Bundle();
					// position is passed on as the page's string without parsing, and the teacher
					// id comes from the loaded topic's owner.
					bundle.putString("position", index);
					bundle.putString("topicId", topicId);
					bundle.putInt("teacherId", data.getTopic_info().getOwner().getUserId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void clickShare(String index) {
			// Share keys: share1 QQ, share2 ShareCoachFriendActivity, share3 ShareChatActivity,
			// share4 QZone, share5 WeChat chat, share6 WeChat Moments; any other key does nothing.
			if (index.equals("share1")) {
				OnQQClick();
			} else if (index.equals("share2")) {
				Intent intent = new Intent(TopicSquareDetailActivity.this, ShareCoachFriendActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 7);
				bundle.putString("comment", topicDesc);
				bundle.putString("topicId", topicId);
				// The image goes under the key img here, but under imgurl in the share3 branch.
				bundle.putString("img", topicImg);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (index.equals("share3")) {
				Intent intent = new Intent(TopicSquareDetailActivity.this, ShareChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 7);
				bundle.putString("comment", topicDesc);
				bundle.putString("topicId", topicId);
				bundle.putString("imgurl", topicImg);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (index.equals("share4")) {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle(topicDesc);
				StringBuffer sb = new StringBuffer();
				// yanzheng is the character 2, then the user id zero-padded to nine digits, then
				// the current time in milliseconds. User 42 gives 2000000042 followed by the
				// millisecond count. Ids longer than nine digits are not cut. The same string tags
				// the link and is registered with AddInviteLink.
				String yanzheng = '2' + String.format("%1$09d", user.UserId) + System.currentTimeMillis();
				sp.setText(topicDesc);
				sp.setImageUrl(topicImg);
				 // The preview link carries p=1 here; the other share paths use p=2 for WeChat
				 // chat, p=3 for Moments and p=4 for QQ.
				 sp.setSite(Config.HttpUrl + "/Preview/Topic/" + getIntent().getExtras().getString("tid") + "?type=1&shareUserId=" + yanzheng + "&p=1");
				sp.setTitleUrl(Config.HttpUrl + "/Preview/Topic/" + getIntent().getExtras().getString("tid") + "?type=1&shareUserId=" + yanzheng + "&p=1");
				sb.append(Config.HttpUrl + "/Preview/Topic/" + getIntent().getExtras().getString("tid") + "?type=1&shareUserId=" + yanzheng + "&p=1");
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				
				// The link is registered with the server before the share starts, whatever the
				// share's later outcome.
				AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl + "/Account/AddInviteLink",  sb.toString() , 
		    			yanzheng, user.UserId, "");
				
				// Only failures are reported, through h; completion and cancel are silent.
				qzone.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onError(Platform platform, int action, Throwable throwable) {
						Message msg = h.obtainMessage();
						msg.what = ERROR;
						h.sendMessage(msg);
					}

					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
					}

					@Override
					public void onCancel(Platform platform, int action) {

					}
				});
				qzone.share(sp);
			} else if (index.equals("share5")) {
				OnWchatClick();
			} else if (index.equals("share6")) {
				// Client validity is checked on the Wechat platform, while the share itself goes
				// to WechatMoments.
				Platform weixin = ShareSDK.getPlatform(TopicSquareDetailActivity.this, Wechat.NAME);
				if (!weixin.isClientValid()) {
					ViewInject.toast("您未安装微信客户端");
				} else {
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle(topicDesc);
					sp.setShareType(4);
					// Moments links use the same prefix 4 as QQ and WeChat chat; only the p=3
					// marker tells them apart.
					String yanzheng = '4' + String.format("%1$09d", user.UserId) + System.currentTimeMillis();
					sp.setImageUrl(topicImg);
					String sb = Config.HttpUrl + "/Preview/Topic/" + getIntent().getExtras().getString("tid") + "?type=1&shareUserId=" + yanzheng + "&p=3";
					sp.setTitleUrl(
		    				Config.HttpUrl + "/Preview/Topic/" + getIntent().getExtras().getString("tid")
		    						 + "?type=1&shareUserId=" + yanzheng + "&p=3");
					sp.setUrl(Config.HttpUrl + "/Preview/Topic/" + getIntent().getExtras().getString("tid") + "?type=1&shareUserId=" + yanzheng + "&p=3");
					Platform favorite = ShareSDK.getPlatform(WechatMoments.NAME);
					
					AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl + "/Account/AddInviteLink",  sb.toString() , 
			    			yanzheng, user.UserId, "");
					
					favorite.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							Message msg = h.obtainMessage();
							msg.what = ERROR;
							h.sendMessage(msg);
						}

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
						}

						@Override
						public void onCancel(Platform platform, int action) {

						}
					});
					sp.setText(topicDesc);
					favorite.share(sp);
				}
			}
		}

		@android.webkit.JavascriptInterface
		public void didSelectedUser(int UserId, int flags) {
			Log.e("didSelectedUser", UserId + "");
			switch (flags) {
			case 0:
				Intent intent = new Intent(TopicSquareDetailActivity.this, CommitTestList.class);
				Bundle bundle = new Bundle();
				bundle.putString("tId", getIntent().getExtras().getString("tid"));
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case 1:
				Intent it = new Intent();
				it.putExtra("ID", UserId);
				it.setClass(TopicSquareDetailActivity.this, UserInformationActivity.class);
				startActivity(it);
				break;
			}
		}

		@android.webkit.JavascriptInterface
		public void didCollect() {
			CollectTopic();
		}

		@android.webkit.JavascriptInterface
		public void ClickBlackBoard(String boardId) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String type = "video/mp4";
			// The argument is parsed as a URI and offered to any app that plays video/mp4.
			Uri uri = Uri.parse(boardId);
			intent.setDataAndType(uri, type);
			startActivity(intent);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			finish();
			break;
		case R.id.titlebar_img_menu:
			// popupWindow is created by the first successful detail response, so taps before then
			// do nothing.
			if (popupWindow != null)
				popupWindow.showAsDropDown(findViewById(R.id.titlebar), 0, 0);
			break;
		case R.id.share_desc:
			if (popupWindow != null)
				popupWindow.showAsDropDown(findViewById(R.id.titlebar), 0, 0);
			break;
		case R.id.titlebar_img_menu1:
			if (popupWindow != null)
				popupWindow.showAsDropDown(findViewById(R.id.titlebar), 0, 0);
			break;
		case R.id.topiccomment_but:
			// The keyboard is hidden whether or not the comment passes the checks below.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (edit_text.getText().toString().equals("")) {
				ViewInject.toast("评论内容为空");
			} else {
				// A comment must have at least 7 characters: "abcdef" (6) is rejected and
				// "abcdefg" is sent. length counts UTF-16 units, so each CJK character counts as
				// one.
				if (edit_text.getText().toString().length() > 6) {
					commentTopic(edit_text.getText().toString());
				} else {
					ViewInject.toast("必须大于6个字符");
				}
			}
			break;
		}
	}

	OneKeyShareTopicPopupWindow popupWindow;
	private void DoTopicLike() {
		// Neither success nor failure of the like request changes anything on this screen.
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		// Each request builds its own KJHttp and clears its cache before posting.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("topicId", getIntent().getExtras().getString("tid"));
		kjh.post(Config.HttpUrl + "/topic/like", params, new HttpCallBack() {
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

	private void commentTopic(final String comment) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("topicId", getIntent().getExtras().getString("tid"));
		params.put("content", comment);
		kjh.post(Config.HttpUrl + "/topic/newcomment", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// On success the asset page is reloaded from scratch; its onPageFinished then
				// refetches the detail, which also redraws the comment list.
				mWebView.loadUrl("file:///android_asset/kd_topic.html");
				// A new buffer replaces sbjson, so jsontohtml returns an empty string until that
				// refetch arrives.
				sbjson = new StringBuffer();
				wvc = new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的本地页面链接在当前的webview里跳转，其他链接交给浏览器打开
						openLink(url);
						return true;
					}

					public void onPageFinished(WebView view, String url) {// 网页加载完成以后回调
						super.onPageFinished(view, url);
						mWebView.post(new Runnable() {
							@Override
							public void run() {
								requestTopicSquareDetailData(0);
							}
						});

					}
				};
				// The interface object is registered again under the name app for the reloaded
				// page.
				mWebView.addJavascriptInterface(new JavascriptInterface(), "app");
				mWebView.setWebViewClient(wvc);
				ViewInject.toast("评论成功");
				// The input is cleared only on success, so after a failed post the text stays for
				// another try.
				edit_text.setText("");
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}

	/**
	 * Reads a text asset line by line and joins the lines without their newline characters; on any
	 * read error it logs the exception and returns what it has read so far, possibly an empty
	 * string.
	 */
	public String getFromAssets(Context context, String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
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

	private void
	requestTopicSquareDetailData(int flag) {
		// flag 0 shows the loading dialog and any other value refreshes silently; every caller
		// here passes 0.
		if (flag == 0) {
			progressDialog.show();
		}
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		// TIMEOUT is static, so this value applies to every HttpConfig-based request from now on,
		// not only to this one.
		HttpConfig.TIMEOUT = 6000000;
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("topicId", getIntent().getExtras().getString("tid"));
		params.put("full", 1);
		kjh.post(Config.HttpUrl + "/topic/info", params, new HttpCallBack() {
			@Override
			public void onSuccess(final String t) {
				super.onSuccess(t);
				// The buffer is refilled before parsing, so the page sees the new JSON even if a
				// later step throws.
				sbjson.setLength(0);
				sbjson.append(t);
				Gson gson = new Gson();
				// An empty body is taken to mean the topic is gone: the dialog is cancelled, an
				// alert is shown, and confirming it closes the activity.
				if (!t.equals("")) {
					if(TopicSquareDetailActivity.this != null && !TopicSquareDetailActivity.this.isFinishing()){
						progressDialog.cancel();
					}
					data = new TopicSquareDetailRetData();
					data = gson.fromJson(t, TopicSquareDetailRetData.class);
					// The title serves as both the share title and the share text.
					topicDesc = data.getTopic_info().getTitle();
					topicId = data.getTopic_info().getTopicId();
					int isLike = data.getIsLike();
					// Only the first cover image is used for sharing.
					if(data.getTopic_info().getCoverImage()!=null&&data.getTopic_info().getCoverImage().size()>0){
					 topicImg = data.getTopic_info().getCoverImage().get(0).getUrl();
					}
					// A new popup is built on every successful load, so it carries the current
					// title and image.
					popupWindow = new OneKeyShareTopicPopupWindow(1, TopicSquareDetailActivity.this, 7, topicImg,
							topicDesc, getIntent().getExtras().getString("tid"));
					// The comment request starts only after the detail is parsed, because its
					// callback reads data.
					requestTopicSquareCommentData(t, isLike);
					
				} else {
					if(TopicSquareDetailActivity.this != null && !TopicSquareDetailActivity.this.isFinishing()){
						progressDialog.cancel();
					}
					new AlertDialog.Builder(aty).setTitle("该话题已删除")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							}).show();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if(TopicSquareDetailActivity.this != null && !TopicSquareDetailActivity.this.isFinishing()){
					progressDialog.cancel();
				}
			}
		});
	}

	/**
	 * Shares the topic link to QQ as share type 1 with p=4, after checking that the QQ client is
	 * installed; the tag starts with 4.
	 */
	void OnQQClick() {
		Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
		if (!qq.isClientValid()) {
			ViewInject.toast("您未安装QQ客户端");
		} else {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(1);
			String yanzheng = '4' + String.format("%1$09d", user.UserId) + System.currentTimeMillis();
			sp.setTitle(topicDesc);
			String sb = Config.HttpUrl + "/Preview/Topic/" + getIntent().getExtras().getString("tid") + "?type=1&shareUserId=" + yanzheng + "&p=4";
			sp.setTitleUrl(
    				Config.HttpUrl + "/Preview/Topic/" + getIntent().getExtras().getString("tid")
    						+ "?type=1&shareUserId=" + yanzheng + "&p=4");
			
			AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl + "/Account/AddInviteLink",  sb.toString() , 
	    			yanzheng, user.UserId, "");
			
			qq.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					Message msg = h.obtainMessage();
					msg.what = ERROR;
					h.sendMessage(msg);
				}

				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				}

				@Override
				public void onCancel(Platform platform, int action) {

				}
			});
			qq.share(sp);
		}
	}

	/**
	 * Shares to WeChat chat as share type 4 with p=2, sending the same link as both url and
	 * titleUrl along with the cover image.
	 */
	void OnWchatClick() {
		Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
		if (!weixin.isClientValid()) {
			ViewInject.toast("您未安装微信客户端");
		} else {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(topicDesc);
			sp.setShareType(4);
			String yanzheng = '4' + String.format("%1$09d", user.UserId) + System.currentTimeMillis();
			String sb = Config.HttpUrl + "/Preview/Topic/" + getIntent().getExtras().getString("tid") + "?type=1&shareUserId=" + yanzheng + "&p=2";
			sp.setUrl(
    				Config.HttpUrl + "/Preview/Topic/" + getIntent().getExtras().getString("tid")
    						+ "?type=1&shareUserId=" + yanzheng + "&p=2");
			sp.setTitleUrl(Config.HttpUrl + "/Preview/Topic/" + getIntent().getExtras().getString("tid") + "?type=1&shareUserId=" + yanzheng + "&p=2");
			sp.setText(topicDesc);
			sp.setImageUrl(topicImg);
			
			AddNewFriendActivity.SendAddInviteLink(Config.HttpUrl + "/Account/AddInviteLink",  sb.toString() , 
	    			yanzheng, user.UserId, "");
			
			weixin.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					Message msg = h.obtainMessage();
					msg.what = ERROR;
					h.sendMessage(msg);
				}

				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				}

				@Override
				public void onCancel(Platform platform, int action) {

				}
			});
			weixin.share(sp);
		}
	}

	/**
	 * str is the raw detail JSON and islike the like flag; both go straight into the page's init
	 * call.
	 */
	private void requestTopicSquareCommentData(String str,final int islike) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("topicId", getIntent().getExtras().getString("tid"));
		// size asks for up to 1000 comments in one response.
		params.put("size", 1000);
		kjh.post(Config.HttpUrl + "/topic/comment", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				TopicSquareCommentListRetData commentListData = new TopicSquareCommentListRetData();
				commentListData = gson.fromJson(t, TopicSquareCommentListRetData.class);
				// When the item list is null or empty, the literal '0' replaces the comment JSON
				// in the init call.
				if (commentListData.getItems() != null && commentListData.getItems().size() > 0) {
					mWebView.loadUrl("javascript:init('" + FileUtils.string2Json(str) + "','" + FileUtils.string2Json(t) + "','" + user.UserRole + "','"
							+ user.UserId + "','"+islike+"')");
				} else {
					mWebView.loadUrl(
							"javascript:init('" + FileUtils.string2Json(str) + "','0','" + user.UserRole + "','" + user.UserId + "','"+islike+"')");
				}
				// Roles other than 2 and 4 get per-question marks; roles 2 and 4 only get the
				// topic-level teacher badge.
				if (user.UserRole != 2 && user.UserRole != 4) {
					Gson g = new Gson();
					int tag = 0;
					int index=0;
					// Content nodes of type 4 are paired with answers in order: index moves
					// forward only on such a node. With node types [1,4,2,4] and two answers, node
					// 1 uses answer 0 and node 3 uses answer 1.
					for (int i = 0; i < data.getTopic_info().getContent().size(); i++) {
						if (data.getTopic_info().getContent().get(i).getNodeType() == 4) {
							if(data.getMyAnswer().size()>0){
							// tag becomes 1 for a correct answer. For type 1 it compares the
							// option field of the stored answer JSON with the node's answer. Types
							// 3 and 4 use the server's correct flag. For any other type, tag keeps
							// its previous value.
							switch (data.getMyAnswer().get(index).getQuestionType()) {
							case 1:
								Type type1 = new TypeToken<HashMap<String, String>>() {
								}.getType();
								String str = ((HashMap<String, String>) g
										.fromJson(data.getMyAnswer().get(index).getStuAnswer(), type1)).get("option").toString();
								if (str.equals(data.getTopic_info().getContent().get(i).getAnswer())) {
									tag = 1;
								}
								break;
							case 3:
								if (data.getMyAnswer().get(index).getCorrect() == 1) {
									tag = 1;
								} else {
									tag = 0;
								}
								break;
							case 4:
								if (data.getMyAnswer().get(index).getCorrect() == 1) {
									tag = 1;
								} else {
									tag = 0;
								}
								break;
							}
							String queset = data.getTopic_info().getContent().get(i).getQuestionId();
							List<CourseDynamicInfo> list = SingletonDB.getInstance().db.findAllByWhere(CourseDynamicInfo.class, 
									"questionId='" + String.valueOf(queset).replace("'", "''") + "'");
							int dianping = 0;
							// dianping is 1 when the answer has a reply, and 0 otherwise.
							if (data.getMyAnswer().get(index).isIsReply()) {
								dianping = 1;
							}
							// A stored CourseDynamicInfo row for the question selects
							// ShowStudentCorrect with both unread element ids; otherwise
							// unreadShowStudent is called with only the first id.
							if(list.size()>0){
							mWebView.loadUrl("javascript:ShowStudentCorrect('#unread_t" + data.getTopic_info().getContent().get(i).getQuestionId()
									+ "','" + tag + "','unread_e" + data.getTopic_info().getContent().get(i).getQuestionId() + "','"
									+ data.getTopic_info().getOwner().getAvatar() + "','"+dianping+"')");
							}else{
							mWebView.loadUrl("javascript:unreadShowStudent('#unread_t" + data.getTopic_info().getContent().get(i).getQuestionId()
									+ "','" + tag + "','"+ data.getTopic_info().getOwner().getAvatar() + "','"+dianping+"')");
							}
							index++;
							}
						}
					}
				} else {
					// Same topic-level lookup as onResume, but with no rows nothing is called
					// here, while onResume clears the badge.
					List<CourseDynamicInfo> list = SingletonDB.getInstance().db.findAllByWhere(CourseDynamicInfo.class, 
							"topicId='" + String.valueOf(getIntent().getExtras().getString("tid")).replace("'", "''") + "'");
					if(list.size()>0){
					mWebView.loadUrl("javascript:unreadShowTeacher('1')");
					}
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
		// The receiver registered in initWidget is removed before the WebView is destroyed, so no
		// later broadcast can start a request against it.
		unregisterReceiver(commitAnswerReceiver);
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}

	public void CollectTopic() {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		// fromType 2 is sent with the topic id as fromId; the response is not used.
		params.put("fromType", 2);
		params.put("fromId", getIntent().getExtras().getString("tid"));
		kjh.post(Config.HttpUrl + "/collection/collect", params, new HttpCallBack() {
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
}
