/*
 * Displays one numbered lecture of a course as a bundled HTML page in a WebView, filled with topic
 * details and comments fetched from the server. Loading the asset page triggers onPageFinished,
 * which starts requestTopicDetail (/topic/info). That call stores the parsed topic in data and
 * chains to requestSpecialCommentData (/topic/comment), which calls the page's _init and then
 * marks per-question correctness and unread badges from local CourseDynamicInfo rows. The page
 * calls back through the "app" bridge to like, open practice screens, view users, add friends, or
 * start and buy the course. The broadcast receivers, posting a comment and buying the course all
 * re-run the same fetch chain, and they share mutable state: data, sbjson, mWebView, wvc and the
 * static studyStautes.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirara.clrle.Config;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.bean.CourseDynamicInfo;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.TopicSquareCommentListRetData;
import com.brirara.koudaifudao.bean.TopicSquareDetailRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.pop.OneKeySharePopupWindow;
import com.brirara.koudaifudao.utils.FileUtils;
import com.brirara.koudaifudao.utils.ProgressDialogUtils;
import com.brirara.koudaifudao.utils.SingletonDB;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class SpecialTrainSpeakListActivity extends BaseActivity{
	/**
	 * Swapped for the WebView inside the inflated purchase layout by buyCourse, and set to null in
	 * onDestroy; the network callbacks test for null before touching the page.
	 */
	private WebView mWebView;
	@BindView(id=R.id.titlebar_text_title) TextView titlebar_text_title;
	@BindView(id=R.id.topiccomment_but,click=true) RelativeLayout topiccomment_but;
	@BindView(id=R.id.titlebar_img_back,click=true) ImageView titlebar_img_back;
	/**
	 * URL of the first cover image of the last fetched topic; stays empty when the topic has no
	 * cover images.
	 */
	String topicImg="";
	/**
	 * The WebViewClient currently installed; a new one is built each time the asset page is
	 * reloaded, so each reload chooses which fetch runs when the page finishes.
	 */
	WebViewClient wvc ;
	private UserInfo user;
	/**
	 * Last parsed /topic/info response, null until the first fetch succeeds; the comment
	 * callbacks, commitAnswerReceiver and onClickPractise dereference it without a null check.
	 */
	TopicSquareDetailRetData data;
	private KJDB db;
	@BindView(id=R.id.bottom,click=true) RelativeLayout bottom;
	
	@BindView(id=R.id.rl_main) RelativeLayout rl_main;
	/**
	 * Static, so it is shared by every instance of this activity: initWidget sets it to 0 or 1
	 * from the studyIt extra, and confirming study sets it to 1.
	 */
	public static int studyStautes;
	
	@BindView(id=R.id.edit_text) EditText edit_text;
	OneKeySharePopupWindow popupWindow;
	
	
	/**
	 * On what == 1 this starts a fresh fetch. It then checks data.getMyAnswer() as left by the
	 * previous completed fetch, because the request just started is asynchronous. The 1-based
	 * "position" string extra becomes a 0-based int, for example "3" gives 2.
	 */
	private BroadcastReceiver commitAnswerReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	    	int what = intent.getExtras().getInt("what");
	    	String tid = intent.getExtras().getString("tid");
	    	switch (what) {
			case 1://提示更新状态
				if(getIntent().getExtras().getInt("studyIt")==0){
					requestTopicDetail(getIntent().getExtras().getString("topicId"),getIntent().getExtras().getInt("studyIt"));
				}else{
					requestTopicDetail1(getIntent().getExtras().getString("topicId"),getIntent().getExtras().getInt("studyIt"));
				}

				if(data.getMyAnswer().size()>0){//已经做过练习
					Intent mintent=new Intent(SpecialTrainSpeakListActivity.this,SpecialTrainAlreadyPracticeDetailActivity1.class);
					Bundle bundle=new Bundle();
					bundle.putInt("position", Integer.parseInt(getIntent().getExtras().getString("position")) -1);
					bundle.putString("topicId", getIntent().getExtras().getString("topicId"));
					bundle.putInt("tId", getIntent().getExtras().getInt("teacherId"));
					
					mintent.putExtras(bundle);
					startActivity(mintent);
				}
				
				break;
			}
	    	
	        
	    }
	};
	
	
	/**
	 * Refetches the topic with the variant that matches the studyIt extra: 0 uses
	 * requestTopicDetail, any other value uses requestTopicDetail1.
	 */
	private BroadcastReceiver refreshSeekListReceiver = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	    	int what = intent.getExtras().getInt("what");
	    	switch (what) {
			case 1://提示更新状态
				if(getIntent().getExtras().getInt("studyIt")==0){
					requestTopicDetail(getIntent().getExtras().getString("topicId"),getIntent().getExtras().getInt("studyIt"));
				}else{
					requestTopicDetail1(getIntent().getExtras().getString("topicId"),getIntent().getExtras().getInt("studyIt"));
				}
				break;
			}
	   
	    }
	};
	/**
	 * Always refetches through requestTopicDetail1 with studyIt forced to 1; onclickApplyCircle
	 * sends this same action, so this activity also hears its own broadcast while still
	 * registered.
	 */
	private BroadcastReceiver refreshSeekListReceiver1 = new BroadcastReceiver() {
	    public void onReceive(Context context, Intent intent) {
	    	int what = intent.getExtras().getInt("what");
	    	switch (what) {
			case 1://提示更新状态
				requestTopicDetail1(getIntent().getExtras().getString("topicId"),1);
				break;
			}
	    	
	       
	    }
	};
	
	/**
	 * For role 2 only, refreshes the teacher unread marker on each resume: any stored
	 * CourseDynamicInfo row for this topicId shows it, none clears it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(user.UserRole==2){

			List<CourseDynamicInfo> list=SingletonDB.getInstance().db.findAllByWhere(CourseDynamicInfo.class, "topicId='"+getIntent().getExtras().getString("topicId")+"'");
			if(list.size()>0){
				mWebView.loadUrl("javascript:unreadShowTeacher('1')");
			}else{
				mWebView.loadUrl("javascript:unreadTeacher('')");
			}
		}
	}
	/**
	 * Configuring the root view.
	 */
	@Override
	public void setRootView() {
		// The layout must be set before findViewById, so mWebView is only valid after this runs.
		super.setRootView();
		setContentView(R.layout.specialspeak_detail);
		mWebView=(WebView) this.findViewById(R.id.wv_test);
	}
	
	/**
	 * Configuring UI components.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {
		// Takes the first stored UserInfo as the current user; get(0) throws
		// IndexOutOfBoundsException when no user row is stored, and every later request reads
		// user.
		super.initWidget();
		db= SingletonDB.getInstance().db;
		user= db.findAll(UserInfo.class).get(0);
		// Maps the 0-based "position" string to a 1-based lecture title, for example "4" gives
		// 第5讲; values outside "0" to "9" leave the layout's default title.
		if(getIntent().getExtras().getString("position").equals("0")){
			titlebar_text_title.setText("第1讲");
		}else if(getIntent().getExtras().getString("position").equals("1")){
			titlebar_text_title.setText("第2讲");
		}else if(getIntent().getExtras().getString("position").equals("2")){
			titlebar_text_title.setText("第3讲");
		}else if(getIntent().getExtras().getString("position").equals("3")){
			titlebar_text_title.setText("第4讲");
		}else if(getIntent().getExtras().getString("position").equals("4")){
			titlebar_text_title.setText("第5讲");
		}else if(getIntent().getExtras().getString("position").equals("5")){
			titlebar_text_title.setText("第6讲");
		}else if(getIntent().getExtras().getString("position").equals("6")){
			titlebar_text_title.setText("第7讲");
		}else if(getIntent().getExtras().getString("position").equals("7")){
			titlebar_text_title.setText("第8讲");
		}else if(getIntent().getExtras().getString("position").equals("8")){
			titlebar_text_title.setText("第9讲");
		}else if(getIntent().getExtras().getString("position").equals("9")){
			titlebar_text_title.setText("第10讲");
		}
		titlebar_img_back.setImageResource(R.drawable.back_selector);
		titlebar_img_back.setOnClickListener(this);
		bottom.setOnClickListener(this);
		// studyIt 0 hides the comment bar and 1 shows it; any other value leaves both the bar's
		// visibility and studyStautes unchanged.
		if(getIntent().getExtras().getInt("studyIt")==0){//学习
			studyStautes=0;
			bottom.setVisibility(View.GONE);
		}else if(getIntent().getExtras().getInt("studyIt")==1){
			bottom.setVisibility(View.VISIBLE);
			studyStautes=1;
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//控制Flash 
		mWebView.getSettings().setAllowFileAccess(true); //设置可以访问文件  
		mWebView.getSettings().setAllowContentAccess(true);
		mWebView.getSettings().setAllowFileAccessFromFileURLs(true); //允许JS进行URL之间的调用 
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); 
		mWebView.getSettings().setDomStorageEnabled(true); 
		mWebView.getSettings().setDatabaseEnabled(true); 
		// Web storage database and application cache both live under the app's private files
		// directory.
		String cacheDirPath = getFilesDir().getAbsolutePath();
		mWebView.getSettings().setDatabasePath(cacheDirPath);
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setAppCacheEnabled(true);
		
		mWebView.getSettings().setAllowContentAccess(true); 
		mWebView.getSettings().setAllowFileAccessFromFileURLs(true); 
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		mWebView.getSettings().setDomStorageEnabled(true); 
		
		// Every link goes through openLink. The data fetch is posted only after the asset page
		// finishes loading, so the page's _init and marker functions exist when the JavaScript
		// calls arrive.
		wvc = new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openLink(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebView.post(new Runnable() {  
		             @Override  
		             public void run() {  
		            	 requestTopicDetail(getIntent().getExtras().getString("topicId"),getIntent().getExtras().getInt("studyIt"));
		             }
		         }); 
			}

		};
		// Page alerts are confirmed at once and never shown; confirm and prompt keep the default
		// WebChromeClient handling.
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
				result.confirm();
			    return true;
		    }

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
			
		});
		// Registers the bridge as window.app before the first loadUrl so the page can call it from
		// its first script.
		mWebView.addJavascriptInterface(new JavascriptInterface(), "app");
		mWebView.setWebViewClient(wvc);
		mWebView.loadUrl("file:///android_asset/kd_Firstcours.html");
		
		topiccomment_but.setOnClickListener(this);
		// Three receivers are registered here and unregistered in onDestroy; the two places must
		// stay paired, because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		IntentFilter mintentFilter = new IntentFilter();
        mintentFilter.addAction("com.brirara.koudaifudao.commit.change");
        this.registerReceiver(commitAnswerReceiver, mintentFilter);
        
        IntentFilter mmintentFilter = new IntentFilter();
        mmintentFilter.addAction("com.brirara.koudaifudao.speeklist.change");
        this.registerReceiver(refreshSeekListReceiver, mmintentFilter);
        
        IntentFilter mmmintentFilter = new IntentFilter();
        mmmintentFilter.addAction("com.brirara.koudaifudao.activity.buycourse.change");
        this.registerReceiver(refreshSeekListReceiver1, mmmintentFilter);
        
	}

	 /**
	  * Back behaves like the title-bar back button: it broadcasts courseDetail.change with what =
	  * 1 and then finishes.
	  */
	 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	  if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
		  	this.sendBroadcast(new Intent("com.brirara.koudaifudao.activity.courseDetail.change").putExtra("what", 1));
		  	this.finish();
		 }  
	  return super.onKeyDown(keyCode, event);  
	 } 

	
	// Pages packaged with the app open here; any other link opens outside, away from the bridge.
	private void openLink(String url) {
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

	 /**
	  * Nulling mWebView makes HTTP callbacks still in flight return early instead of calling into
	  * a destroyed page.
	  */
	 @Override
	protected void onDestroy() {
		 this.unregisterReceiver(commitAnswerReceiver);
		 this.unregisterReceiver(refreshSeekListReceiver);
		 this.unregisterReceiver(refreshSeekListReceiver1);
		 mWebView = null;  
		super.onDestroy();
	}
	 
	 
	/**
	 * Comment text must be longer than 6 characters: "abcdef" (6) is rejected with a toast,
	 * "abcdefg" (7) is posted. Empty text gets its own message, and the keyboard is hidden first
	 * in every case.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			this.sendBroadcast(new Intent("com.brirara.koudaifudao.activity.courseDetail.change").putExtra("what", 1));
			finish();
			break;
		case R.id.topiccomment_but:
			
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
			
			if(!edit_text.getText().toString().equals("")){
				if(edit_text.getText().toString().length()>6){
					commentSpecialTrain(edit_text.getText().toString());
				}else{
					ViewInject.toast("必须大于6个字符");
				}
			}else{
				ViewInject.toast("评论内容为空");
			}
			break;
		}
	}

	/**
	 * Raw /topic/info response text from requestTopicDetail, returned to the page by jsontohtml;
	 * requestTopicDetail1 does not update it, and posting a comment replaces it with an empty
	 * buffer until the refetch fills it.
	 */
	StringBuffer sbjson=new StringBuffer();
	String topicDesc="";
	/**
	 * Like flag copied from the last topic response and passed to the comment fetch as likecount.
	 */
	private int isLike; 
	/**
	 * 获取话题详细信息
	 * @param tid
	 */
	private void requestTopicDetail(String tid,final int studyIt) {
		// Each call builds its own KJHttp and clears its cache so the topic comes from the server.
		// On success the raw text goes into sbjson and the parsed object into data, then the
		// comment fetch is chained with that raw text. If topic_info is null, no comment fetch
		// runs and the page is never initialised. Parse errors are printed and swallowed after the
		// progress dialog is already cancelled.
		final ProgressDialog progressDialog =ProgressDialogUtils.getProgressDialog(this, getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("topicId", tid);
		params.put("userId", user.UserId);
		params.put("full", 1);
		kjh.post(Config.HttpUrl + "/topic/info", params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();
				sbjson.setLength(0);
				sbjson.append(t);
				Gson gson = new Gson();
				try {
					// Gson returns null for an empty body, so the next line then throws; the catch
					// leaves data null for later readers.
					data = new TopicSquareDetailRetData();
					data = gson.fromJson(t, TopicSquareDetailRetData.class);
					if (data.getTopic_info() != null) {
						topicDesc = data.getTopic_info().getDesicription();
						isLike = data.getIsLike();
						if (data.getTopic_info().getCoverImage()!=null&&data.getTopic_info().getCoverImage().size()>0) {
							topicImg = data.getTopic_info().getCoverImage().get(0).getUrl();
						}
						
						
						requestSpecialCommentData(t, isLike,studyIt);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.cancel();
			}

		});
	}
	
	/**
	 * 获取话题详细信息
	 * @param tid
	 */
	private void requestTopicDetail1(String tid,final int studyIt) {
		// Same request as requestTopicDetail, but sbjson is left unchanged. The page data is the
		// parsed object serialised back with Gson and passed through FileUtils.string2Json and
		// trim(), and that result is handed to requestSpecialCommentData1, which inserts it
		// without further processing.
		final ProgressDialog progressDialog =ProgressDialogUtils.getProgressDialog(this, getResources().getString(R.string.loading_data));
		progressDialog.show();
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("topicId", tid);
		params.put("userId", user.UserId);
		params.put("full", 1);
		kjh.post(Config.HttpUrl + "/topic/info", params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.cancel();

				Gson gson = new Gson();
				try {
					data = new TopicSquareDetailRetData();
					data = gson.fromJson(t, TopicSquareDetailRetData.class);
					if (data.getTopic_info() != null) {
						topicDesc = data.getTopic_info().getDesicription();
						isLike = data.getIsLike();
						
						String info = gson.toJson(data);
						String pp = FileUtils.string2Json(info);
						if (data.getTopic_info().getCoverImage()!=null&&data.getTopic_info().getCoverImage().size()>0) {
							topicImg = data.getTopic_info().getCoverImage().get(0).getUrl();
						}
						requestSpecialCommentData1(pp.trim(), isLike,studyIt);
						
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				progressDialog.cancel();
			}

		});
	}
	
	
	/**
	 * 获取讨论列表
	 */
	private void requestSpecialCommentData(final String str,int likecount,final int studyIt) {
		// size=10000 asks for the whole comment list in one page. _init receives six single-quoted
		// strings: topic JSON, an empty string, the comment JSON (or '0' when there are no items),
		// role, user id and studyIt.
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("topicId", getIntent().getExtras().getString("topicId"));
		params.put("size",10000);
		kjh.post(Config.HttpUrl + "/topic/comment", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (mWebView == null) {
							return;
						}
						Gson gson = new Gson();
						TopicSquareCommentListRetData commentListData = new TopicSquareCommentListRetData();
						commentListData = gson.fromJson(t,
								TopicSquareCommentListRetData.class);
						if (commentListData.getItems() != null && commentListData.getItems().size() > 0) {
							mWebView.loadUrl("javascript:_init('"+FileUtils.string2Json(str)+"','','"+FileUtils.string2Json(t)+"','"+user.UserRole+"','"+user.UserId+"','"+studyIt+"')");
						} else {
							mWebView.loadUrl("javascript:_init('"+FileUtils.string2Json(str)+"','','0','"+user.UserRole+"','"+user.UserId+"','"+studyIt+"')");
						}
						// Roles 2 and 4 only get the topic-level unread marker; every other role
						// gets per-question markers from the loop below, which reads data set by
						// the topic fetch that chained here.
						if(user.UserRole==2 || user.UserRole==4){

							List<CourseDynamicInfo> list=SingletonDB.getInstance().db.findAllByWhere(CourseDynamicInfo.class, "topicId='"+getIntent().getExtras().getString("topicId")+"'");
							if(list.size()>0){
								mWebView.loadUrl("javascript:unreadShowTeacher('1')");
							}
						}else{
							Gson g=new Gson();
							int tag=0;
							int index=0;
							// Content nodes with nodeType 4 are matched to myAnswer entries in
							// order through index. Example: node types [1,4,2,4,4] with two
							// answers pair node 1 with answer 0 and node 3 with answer 1; node 4
							// is skipped because 2 > 2 fails.
							for(int i=0;i<data.getTopic_info().getContent().size();i++){
								if(data.getTopic_info().getContent().get(i).getNodeType()==4 && data.getMyAnswer().size()>index){
									// Type 1 compares the "option" value of the stored answer JSON
									// with the node's answer, so {"option":"B"} against "B" gives
									// tag 1. Types 3 and 4 use the correct flag. Any other type
									// keeps the tag from the previous matched question, since tag
									// is declared outside the loop.
									switch (data.getMyAnswer().get(index).getQuestionType()) {
									case 1://单选
										Type type=new TypeToken<HashMap<String,String>>(){}.getType();
										if(((HashMap<String, String>)g.fromJson(data.getMyAnswer().get(index).getStuAnswer(), type)).get("option").toString().equals(data.getTopic_info().getContent().get(i).getAnswer())){
											tag=1;
										}else{
											tag=0;
										}
										break;

									case 3:
										if(data.getMyAnswer().get(index).getCorrect()==1){
											tag=1;
										}else{
											tag=0;
										}
										break;
									case 4:
										if(data.getMyAnswer().get(index).getCorrect()==1){
											tag=1;
										}else{
											tag=0;
										}
										break;
									}
									
									// A local CourseDynamicInfo row for the question selects
									// ShowStudentCorrect, which also gets an "unread_e" id;
									// otherwise unreadShowStudent is called. Question id "q7"
									// gives "#unread_tq7" and "unread_eq7", and dianping is 1 when
									// the answer has a reply.
									String queset=data.getTopic_info().getContent().get(i).getQuestionId();
									List<CourseDynamicInfo> list=SingletonDB.getInstance().db.findAllByWhere(CourseDynamicInfo.class, "questionId='"+queset+"'");
									int dianping=0;
									if(data.getMyAnswer().get(index).isIsReply()){
										dianping=1;
									}else{
										dianping=0;
										
									}
									if(list.size()>0){
										mWebView.loadUrl("javascript:ShowStudentCorrect('#unread_t"+jsString(data.getTopic_info().getContent().get(i).getQuestionId())+"','"+tag+"','unread_e"+jsString(data.getTopic_info().getContent().get(i).getQuestionId())+"','"+jsString(data.getTopic_info().getOwner().getAvatar())+"','"+dianping+"')");
									}else{
										mWebView.loadUrl("javascript:unreadShowStudent('#unread_t"+jsString(data.getTopic_info().getContent().get(i).getQuestionId())+"','"+tag+"','"+jsString(data.getTopic_info().getOwner().getAvatar())+"','"+dianping+"')");
									}
									index++;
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
	
	
	/**
	 * 获取讨论列表
	 */
	private void requestSpecialCommentData1(final String str,int likecount,final int studyIt) {
		// Same flow as requestSpecialCommentData, except that it shows the comment bar, inserts
		// str exactly as the caller prepared it, and escapes the comment JSON with jsString
		// instead of FileUtils.string2Json.
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("topicId", getIntent().getExtras().getString("topicId"));
		params.put("size",10000);
		kjh.post(Config.HttpUrl + "/topic/comment", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (mWebView == null) {
							return;
						}
						Gson gson = new Gson();
						TopicSquareCommentListRetData commentListData = new TopicSquareCommentListRetData();
						commentListData = gson.fromJson(t,
								TopicSquareCommentListRetData.class);
						bottom.setVisibility(View.VISIBLE);
						if (commentListData.getItems() != null && commentListData.getItems().size() > 0) {

							mWebView.loadUrl("javascript:_init('"+str+"','','"+jsString(t)+"','"+user.UserRole+"','"+user.UserId+"','"+studyIt+"')");
						} else {
							mWebView.loadUrl("javascript:_init('"+str+"','','0','"+user.UserRole+"','"+user.UserId+"','"+studyIt+"')");
						}
						
						if(user.UserRole==2 || user.UserRole==4){

							List<CourseDynamicInfo> list=SingletonDB.getInstance().db.findAllByWhere(CourseDynamicInfo.class, "topicId='"+getIntent().getExtras().getString("topicId")+"'");
							if(list.size()>0){
								mWebView.loadUrl("javascript:unreadShowTeacher('1')");
							}
						}else{
							Gson g=new Gson();
							int tag=0;
							int index=0;
							for(int i=0;i<data.getTopic_info().getContent().size();i++){
								if(data.getTopic_info().getContent().get(i).getNodeType()==4 && data.getMyAnswer().size()>index){
									switch (data.getMyAnswer().get(index).getQuestionType()) {
									case 1://单选
										Type type=new TypeToken<HashMap<String,String>>(){}.getType();
										if(((HashMap<String, String>)g.fromJson(data.getMyAnswer().get(index).getStuAnswer(), type)).get("option").toString().equals(data.getTopic_info().getContent().get(i).getAnswer())){
											tag=1;
										}else{
											tag=0;
											
										}
										break;
										
									case 3:
										if(data.getMyAnswer().get(index).getCorrect()==1){
											tag=1;
										}else{
											tag=0;
										}
										break;
									case 4:
										if(data.getMyAnswer().get(index).getCorrect()==1){
											tag=1;
										}else{
											tag=0;
											
										}
										break;
									}
									
									String queset=data.getTopic_info().getContent().get(i).getQuestionId();
									List<CourseDynamicInfo> list=SingletonDB.getInstance().db.findAllByWhere(CourseDynamicInfo.class, "questionId='"+queset+"'");
									int dianping=0;
									if(data.getMyAnswer().get(index).isIsReply()){
										dianping=1;
									}else{
										dianping=0;
										
									}
									if(list.size()>0){
										mWebView.loadUrl("javascript:ShowStudentCorrect('#unread_t"+jsString(data.getTopic_info().getContent().get(i).getQuestionId())+"','"+tag+"','unread_e"+jsString(data.getTopic_info().getContent().get(i).getQuestionId())+"','"+jsString(data.getTopic_info().getOwner().getAvatar())+"','"+dianping+"')");
									}else{
										mWebView.loadUrl("javascript:unreadShowStudent('#unread_t"+jsString(data.getTopic_info().getContent().get(i).getQuestionId())+"','"+tag+"','"+jsString(data.getTopic_info().getOwner().getAvatar())+"','"+dianping+"')");
									}
									index++;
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
	
	
	
	/**
	 * 转义为JavaScript单引号字符串内容
	 */
	private static String jsString(String s) {
		// Builds the contents of a single-quoted JavaScript string literal for a javascript: URL.
		// null becomes "null" through String.valueOf, so "it's" gives it\'s. '<' and '%' become
		// hex escapes, which the script reads back as the same characters without them appearing
		// literally in the URL. U+2028 and U+2029 are escaped because older JavaScript treats them
		// as line breaks inside string literals.
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length() + 16);
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\x3c"); break;
			case '%': sb.append("\\x25"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 赞话题
	 */
	private void DoTopicLike() {
		// Posts the like and ignores the response; the page is not refreshed, so any like count it
		// shows changes only on the next fetch.
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("topicId", getIntent().getExtras().getString("topicId"));
		kjh.post(Config.HttpUrl + "/topic/like", params,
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
	/**
	 * 评论
	 */
	private void commentSpecialTrain(String content) {
		// On success the asset page is reloaded with a fresh client and bridge, and its
		// onPageFinished reruns requestTopicDetail, so the new comment appears only after the full
		// topic and comment refetch. The input is cleared only on success, and a failure keeps the
		// text without any message.
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("topicId", getIntent().getExtras().getString("topicId"));
		params.put("content", content);
		kjh.post(Config.HttpUrl + "/topic/newcomment", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (mWebView == null) {
							return;
						}
						sbjson=new StringBuffer();
						wvc = new WebViewClient(){

							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								openLink(url);
								return true;
							}

							@Override
							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
								Log.e("onPageFinished", "onPageFinished");
								mWebView.post(new Runnable() {  
						             @Override  
						             public void run() {  
						            	 requestTopicDetail(getIntent().getExtras().getString("topicId"),getIntent().getExtras().getInt("studyIt"));
						             }
						         }); 
							}

						};
						
						mWebView.addJavascriptInterface(new JavascriptInterface(), "app");
						mWebView.setWebViewClient(wvc);
						mWebView.loadUrl("file:///android_asset/kd_Firstcours.html");
						ViewInject.toast("评论成功");
						edit_text.setText("");
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
		});
	}
	
	
	
	
	
	
	/**
	 * 评论
	 */
	private void commentSpecialTrain1(String content,final EditText editText) {
		// Variant used by the purchase layout: it clears that layout's own EditText and refetches
		// with studyIt fixed at 1 through requestTopicDetail.
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", user.UserId);
		params.put("topicId", getIntent().getExtras().getString("topicId"));
		params.put("content", content);
		kjh.post(Config.HttpUrl + "/topic/newcomment", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (mWebView == null) {
							return;
						}
						sbjson=new StringBuffer();
						wvc = new WebViewClient(){

							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								openLink(url);
								return true;
							}

							@Override
							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
								Log.e("onPageFinished", "onPageFinished");
								mWebView.post(new Runnable() {  
						             @Override  
						             public void run() {  
						            	 requestTopicDetail(getIntent().getExtras().getString("topicId"),1);
						             }
						         }); 
							}

						};
						
						mWebView.addJavascriptInterface(new JavascriptInterface(), "app");
						mWebView.setWebViewClient(wvc);
						mWebView.loadUrl("file:///android_asset/kd_Firstcours.html");
						ViewInject.toast("评论成功");
						editText.setText("");
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
		});
	}
	
	  /**
	   * Registers the course with buyType 1 and platformType 1 (the course id comes from the
	   * "couserId" extra). On success it replaces everything in rl_main with the purchase layout,
	   * rebinds the title and back-button fields and mWebView to the new views, and loads
	   * kd_Firstcours1.html, whose load runs requestTopicDetail1 with studyIt 1.
	   */
	  @SuppressLint("SetJavaScriptEnabled") 
	public void buyCourse() {
		HttpConfig config = new HttpConfig();
	  		KJHttp kjh = new KJHttp(config);
	  		kjh.cleanCache();
	  		HttpParams params = new HttpParams();
	  		params.put("userId", user.UserId);
	  		params.put("courseId", getIntent().getExtras().getString("couserId"));
	  		params.put("buyType", 1);
	  		params.put("sharedTeaUserId", getIntent().getExtras().getInt("teacherId"));
	  		params.put("platformType", 1);
	  		kjh.post(Config.HttpUrl + "/course/buy", params,
	  				new HttpCallBack() {
	  					@Override
	  					public void onSuccess(String t) {
	  						super.onSuccess(t);
	  						rl_main.removeAllViews();
	  						View convertView= LayoutInflater.from(SpecialTrainSpeakListActivity.this).inflate(R.layout.specialcourse_detail1, null);
	  						convertView.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
	  						final EditText edit=(EditText) convertView.findViewById(R.id.edit_text);
	  						// The new layout's comment button applies the same empty and
	  						// longer-than-6 checks as widgetClick but posts through
	  						// commentSpecialTrain1 with this layout's EditText.
	  						convertView.findViewById(R.id.topiccomment_but).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
								
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
									imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
									
									if(!edit.getText().toString().equals("")){
										if(edit.getText().toString().length()>6){
											commentSpecialTrain1(edit.getText().toString(),edit);
										}else{
											ViewInject.toast("必须大于6个字符");
										}
									}else{
										ViewInject.toast("评论内容为空");
									}
								}
							});
	  						
	  						titlebar_text_title=(TextView) convertView.findViewById(R.id.titlebar_text_title);
	  						if(getIntent().getExtras().getString("position").equals("0")){
	  							titlebar_text_title.setText("第1讲");
	  						}else if(getIntent().getExtras().getString("position").equals("1")){
	  							titlebar_text_title.setText("第2讲");
	  						}else if(getIntent().getExtras().getString("position").equals("2")){
	  							titlebar_text_title.setText("第3讲");
	  						}else if(getIntent().getExtras().getString("position").equals("3")){
	  							titlebar_text_title.setText("第4讲");
	  						}else if(getIntent().getExtras().getString("position").equals("4")){
	  							titlebar_text_title.setText("第5讲");
	  						}else if(getIntent().getExtras().getString("position").equals("5")){
	  							titlebar_text_title.setText("第6讲");
	  						}else if(getIntent().getExtras().getString("position").equals("6")){
	  							titlebar_text_title.setText("第7讲");
	  						}else if(getIntent().getExtras().getString("position").equals("7")){
	  							titlebar_text_title.setText("第8讲");
	  						}else if(getIntent().getExtras().getString("position").equals("8")){
	  							titlebar_text_title.setText("第9讲");
	  						}else if(getIntent().getExtras().getString("position").equals("9")){
	  							titlebar_text_title.setText("第10讲");
	  						}
	  						titlebar_img_back=(ImageView) convertView.findViewById(R.id.titlebar_img_back);
	  						titlebar_img_back.setImageResource(R.drawable.back_selector);
	  						// Registering the activity as listener keeps back handled by
	  						// widgetClick, which matches on R.id.titlebar_img_back in the new
	  						// layout too.
	  						titlebar_img_back.setOnClickListener(SpecialTrainSpeakListActivity.this);
	  						
	  						mWebView=(WebView) convertView.findViewById(R.id.wv_test1);
	  						mWebView.getSettings().setJavaScriptEnabled(true);
	  						mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
	  						mWebView.getSettings().setAllowFileAccess(true); //设置可以访问文件  
	  						mWebView.getSettings().setAllowContentAccess(true);
	  						mWebView.getSettings().setAllowFileAccessFromFileURLs(true); //允许JS进行URL之间的调用 
	  				        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
	  						rl_main.addView(convertView);
	  						wvc = new WebViewClient(){

								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									
									if(mWebView.getVisibility()==View.VISIBLE){
										openLink(url);
									}else{
										openLink(url);
									}
									return true;
								}

								@Override
								public void onPageFinished(WebView view, String url) {
									super.onPageFinished(view, url);
									mWebView.post(new Runnable() {  
							             @Override  
							             public void run() {  
							            	 requestTopicDetail1(getIntent().getExtras().getString("topicId"),1);
							             }
							         }); 
								}

							};
							
							mWebView.addJavascriptInterface(new JavascriptInterface(), "app");
							mWebView.setWebViewClient(wvc);
							mWebView.loadUrl("file:///android_asset/kd_Firstcours1.html");
	  					}
	  					@Override
	  					public void onFailure(int errorNo, String strMsg) {
	  						super.onFailure(errorNo, strMsg);
	  					}
	  		});
	  }

	
	
	
	class JavascriptInterface {
		  
		  /** 
		   * 返回话题详情的JSON
		   */
		  public String jsontohtml() {
		   // Returns the raw topic JSON from the last requestTopicDetail, or an empty string right
		   // after a comment is posted.
		   return sbjson.toString();  
		  }  
		  
		  
		  /** 
		   * 点赞
		   */
		  @SuppressLint("SetJavaScriptEnabled") 
		  @android.webkit.JavascriptInterface
		  public void onclickDianZan() {
			  // Only starts the HTTP request; KJHttp delivers its result through the callback, not
			  // on this bridge thread.
			  DoTopicLike();
		  }
		  
		  
		  /** 
		   * 打开练习详情
		   */
		  @SuppressLint("SetJavaScriptEnabled") 
		  @android.webkit.JavascriptInterface
		  public void onClickPractise(String pracId,final String questid) {
			  // Work is posted to the UI thread. pracId is the 1-based practice number, so "2"
			  // opens position 1. Role 1 with answers first deletes the local rows for questid,
			  // clearing that question's unread marker, then opens the answered view; role 1
			  // without answers opens the practice screen; roles 2 and 4 open the teacher screen;
			  // any other role does nothing.
			  mWebView.post(new Runnable() {  
	             @Override  
	             public void run() {  
	            	 if(user.UserRole==1){
							if(data.getMyAnswer().size()>0){//已经做过练习
								Intent mintent=new Intent(SpecialTrainSpeakListActivity.this,SpecialTrainAlreadyPracticeDetailActivity1.class);
								Bundle bundle=new Bundle();
								bundle.putInt("position", Integer.parseInt(pracId) -1);
								bundle.putString("topicId", getIntent().getExtras().getString("topicId"));
								bundle.putInt("tId", getIntent().getExtras().getInt("teacherId"));
								mintent.putExtras(bundle);
								
								Log.e("questionId", questid);
								SingletonDB.getInstance().db.deleteByWhere(CourseDynamicInfo.class, "questionId='"+questid+"'");
								
								startActivity(mintent);
							}else{
								Intent mintent=new Intent(SpecialTrainSpeakListActivity.this,SpecialTrainPracticeDetailActivity.class);
								Bundle bundle=new Bundle();
								bundle.putInt("position", Integer.parseInt(pracId) -1);
								bundle.putString("topicId", getIntent().getExtras().getString("topicId"));
								mintent.putExtras(bundle);
								startActivity(mintent);
							}
	            	 }else if(user.UserRole==2 || user.UserRole==4){//老师
	            			Intent mintent=new Intent(SpecialTrainSpeakListActivity.this,TeacherSpecialTrainPracticeDetailActivity.class);
							Bundle bundle=new Bundle();
							bundle.putInt("position", Integer.parseInt(pracId) -1);
							bundle.putString("topicId", getIntent().getExtras().getString("topicId"));
							mintent.putExtras(bundle);
							startActivity(mintent);
	            	 }
	            	 
	             }
	         }); 
			  
		  }
		  
		  
		  
		  /** 
		   * 播放板书视频
		   */
		  @android.webkit.JavascriptInterface
		  public void ClickBlackBoard(String boardId) {
			  
			
			  // boardId is used directly as the video URI for any app that plays video/mp4; if no
			  // app handles it, startActivity throws ActivityNotFoundException.
			  Intent intent= new Intent(Intent.ACTION_VIEW);
			  String type="video/mp4";
			  Uri uri=Uri.parse(boardId);
			  intent.setDataAndType(uri, type);
			  startActivity(intent);
			  
		  }
		 
		  /** 
		   * 添加好友
		   */
		  @android.webkit.JavascriptInterface
		  public void onClickAddPeople(String userId) {
			  // The page passes the user id as a string; Integer.parseInt throws
			  // NumberFormatException if it is not numeric.
			  FriendInfo.ApplyFriend(user.UserId, Integer.parseInt(userId));
		  }
		  
		  
		  /**
		   * flags 0 opens a list (StudyingCourseList for role 1, CommitTestList for all other
		   * roles, with the topic id under "tId"); flags 1 opens the profile of UserId; other
		   * values are ignored. Activities here are started directly from the bridge thread.
		   */
		  @android.webkit.JavascriptInterface
		  public void didSelectedUser(int UserId,int flags) {
			  Log.e("didSelectedUser", UserId+"");
			  switch (flags) {
			  case 0://看列表

				  if(user.UserRole==1){
					  Intent intent=new Intent(SpecialTrainSpeakListActivity.this,StudyingCourseList.class);
					  Bundle bundle=new Bundle();
					  bundle.putString("couserId", getIntent().getExtras().getString("couserId"));
					  bundle.putString("topicId", getIntent().getExtras().getString("topicId"));
					  intent.putExtras(bundle);
					  startActivity(intent);
				  }else{
					  Intent intent=new Intent(SpecialTrainSpeakListActivity.this,CommitTestList.class);
					  Bundle bundle=new Bundle();
					  bundle.putString("tId", getIntent().getExtras().getString("topicId"));
					  intent.putExtras(bundle);
					  startActivity(intent);

						  
				  }
				  
				  break;
			  case 1://看人物
				  Intent it = new Intent();
					it.putExtra("ID", UserId);
					it.setClass(SpecialTrainSpeakListActivity.this, UserInformationActivity.class);
					startActivity(it);
				break;

			default:
				break;
			}
			
		  }
		  
		  /** 
		   * 开始学习：收费课程跳转购买，免费课程确认后开始学习
		   */
		  @SuppressLint("SetJavaScriptEnabled")
		  @android.webkit.JavascriptInterface
		  public void onclickApplyCircle() {
			  // Bridge calls come on a background thread, and the dialogs need the UI thread.
			  mWebView.post(new Runnable() {
			  @Override
			  public void run() {
			  // Roles 2 and 4 get the same confirmation dialog, but confirming only shows a toast;
			  // nothing is bought or reloaded.
			  if(user.UserRole==2 || user.UserRole==4){
				  new AlertDialog.Builder(aty).setTitle("确定开始学习")
			      .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			          @Override
			          public void onClick(DialogInterface dialog, int which) {
			        	  dialog.dismiss();
			        	  	ViewInject.toast("老师只能看到这里");
				          }  
			      })
			      .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			          @Override  
			          public void onClick(DialogInterface dialog, int which) {
			        	  dialog.dismiss();
			          }  
			      }).show();
			  }else{
				  // A non-zero "cprice" extra means a paid course: the buy screen receives the
				  // course and teacher extras and this activity stays open. A price of 0 asks for
				  // confirmation first.
				  if(getIntent().getExtras().getInt("cprice")!=0){
					  Intent intent=new Intent(SpecialTrainSpeakListActivity.this,BuyCourseActivity.class);
					  Bundle bundle=new Bundle();
					  bundle.putString("tname", getIntent().getExtras().getString("tname"));//导师名字
					  bundle.putString("tag", getIntent().getExtras().getString("tag"));
					  bundle.putString("tdesc", getIntent().getExtras().getString("tdesc"));//课程简介
					  bundle.putInt("courseprice", getIntent().getExtras().getInt("cprice"));//课程价格
					  bundle.putInt("speekcount", getIntent().getExtras().getInt("speekcount"));
					  bundle.putString("avatar", getIntent().getExtras().getString("avatar"));
					  bundle.putString("courseId",getIntent().getExtras().getString("couserId"));//网络课程id
					  bundle.putInt("tid", getIntent().getExtras().getInt("teacherId"));//教师id
					  intent.putExtras(bundle);
					  startActivity(intent);
				  }else{
						  new AlertDialog.Builder(aty).setTitle("确定开始学习")
					      .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					          @Override
					          public void onClick(DialogInterface dialog, int which) {
					        	  dialog.dismiss();
					        	  
					        	  // With studyIt 0 the free course is registered through buyCourse
					        	  // and the layout swaps in place. With studyIt 1 the page is
					        	  // reloaded, a success toast is shown, buycourse.change is
					        	  // broadcast, and the activity finishes.
					        	  studyStautes=1;
					        	  if(getIntent().getExtras().getInt("studyIt")==0){//学习
									  buyCourse();
								  }else if(getIntent().getExtras().getInt("studyIt")==1){
									  
										mWebView.getSettings().setJavaScriptEnabled(true);
										mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
							  			mWebView.getSettings().setAllowFileAccess(true); //设置可以访问文件  
							  			mWebView.getSettings().setAllowContentAccess(true);
							  			mWebView.getSettings().setAllowFileAccessFromFileURLs(true); //允许JS进行URL之间的调用 
							  	        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
										wvc = new WebViewClient(){
											@Override
											public boolean shouldOverrideUrlLoading(WebView view, String url) {
												openLink(url);
												return true;
											}

											@Override
											public void onPageFinished(WebView view, String url) {
												super.onPageFinished(view, url);
												mWebView.post(new Runnable() {  
										             @Override  
										             public void run() {  
										            	 requestTopicDetail(getIntent().getExtras().getString("topicId"),getIntent().getExtras().getInt("studyIt"));
										             }
										         }); 
											}

										};
										
										mWebView.addJavascriptInterface(new JavascriptInterface(), "app");
										mWebView.setWebViewClient(wvc);
										mWebView.loadUrl("file:///android_asset/kd_Firstcours.html");
								  
										Toast.makeText(SpecialTrainSpeakListActivity.this, "购买成功", Toast.LENGTH_LONG).show();
										// This activity's own refreshSeekListReceiver1 listens for
										// this action, so it refetches with studyIt 1 until
										// onDestroy unregisters it.
										sendBroadcast(new Intent("com.brirara.koudaifudao.activity.buycourse.change").putExtra("what", 1));
										finish();
								  }
					        	  
	       			  
					          }  
					      })
					      .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					          @Override  
					          public void onClick(DialogInterface dialog, int which) {
					        	  dialog.dismiss();
					          }  
					      }).show();
				  }
			  }
			  }
			  });
		  }
		  
		 
	}

	
}
