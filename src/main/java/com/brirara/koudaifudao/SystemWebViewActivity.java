/*
 * Shows a fixed help page in an embedded WebView under a custom title bar, with the bar's extra
 * buttons and icons hidden. onCreate binds the views, configures settings and clients, then loads
 * the page. The lifecycle methods pause and resume the WebView's timers and call its onPause and
 * onResume by reflection. When the activity is finishing, the page is blanked and the view is
 * released in onDestroy. The back key steps back through page history before it closes the screen.
 */
package com.brirara.koudaifudao;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirara.message.testchatactivity.view.PageProgressView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.LoadingWebViewClient;
import unnamed.PageWebViewClient;
import unnamed.ProgressWebChromeClient;

public class SystemWebViewActivity extends BaseActivity implements View.OnClickListener {
	
	private WebView webView;	
	private WebSettings webSettings;	
	private PageProgressView progressView;	
	private View webViewLayout;	
	private TextView fudaoText;
	private ImageButton rightButton;
	private ImageView msgIcon;
	private ImageButton titleRightButton;
	private TextView titleText;
	public String pageUrl = null;
	public boolean loadError = false;
	private boolean ready = true;
	private ProgressBar progressBar = null;
	private boolean reloading = false;
	private String flashPlayerUrl =  "http://203.0.113.10/r/cms/www/Adobe_Flash_Player_11.1.111.5_dou365.apk";
	private boolean finishing = false;
	/**
	 * Exposes the private progress view to code outside the class that holds an instance.
	 */
	public static PageProgressView getProgressView(SystemWebViewActivity systemWebViewActivity) {
		return systemWebViewActivity.progressView;
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_webview_avtivity);
		rightButton = (ImageButton)findViewById(R.id.right_button);
		rightButton.setVisibility(View.GONE);
		titleRightButton = (ImageButton)findViewById(R.id.title_nameright_ibtn);
		titleRightButton.setVisibility(View.GONE);
		fudaoText = (TextView)findViewById(R.id.tv_fudao);
		fudaoText.setVisibility(View.GONE);
		msgIcon = (ImageView)findViewById(R.id.imv_msg_icon);
		msgIcon.setVisibility(View.GONE);
		
		titleText = (TextView)findViewById(R.id.title_name_textview);
		titleText.setText("小火龙讲帮助");
		progressView = (PageProgressView) findViewById(R.id.message_webview_progress);
		webViewLayout = findViewById(R.id.message_webView_layout);

		pageUrl = "http://www.tutoring.example/wap/play";
		
		webView = (WebView) findViewById(R.id.message_webview);
		webSettings = webView.getSettings();
		
		
		// Needs webSettings, assigned just above, and runs before loadUrl so the first load
		// already uses these settings and clients.
		configureWebView();
		Log.d("fldy", "连接地址:" + pageUrl);

		webViewLayout.setVisibility(View.VISIBLE);
		webView.loadUrl(pageUrl);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	  
	@Override
	protected void onResume() {
		super.onResume();
		// resumeTimers and pauseTimers act on every WebView in the process, not only this one.
		webView.resumeTimers();
		invokeWebViewMethod("onResume");
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		webView.pauseTimers();  
		// On the way out, loading a blank page stops the running page and swapping in an empty
		// layout detaches the WebView before it is destroyed.
		if (isFinishing()) {
			webView.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
		
		invokeWebViewMethod("onPause");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it goes back in history, or finishes when there is none. Other
		// keys use the default handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack(); 
			}else{
				finish();
			}
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private void configureWebView() {
		webSettings.setPluginsEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		// A cached copy is used even if expired; the network is used only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		// The argument is a percentage, so the page starts at 18 percent scale.
		webView.setInitialScale(18);
		webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2.1; zh-cn; MB525 Build/3.4.2-117) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		webView.setWebViewClient(new LoadingWebViewClient(this));
		// A WebView keeps one WebViewClient, so this call replaces the LoadingWebViewClient set
		// just above.
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
	}
	
	// Calls a no-argument WebView method by name via reflection
	private void invokeWebViewMethod(String method) {
		// The method is looked up by name at run time. A missing, inaccessible or throwing method
		// is logged and does not propagate, so a lifecycle call never fails here.
		if (webView != null) {
			try { 
				Method wvMethod = WebView.class.getMethod(method); 
				wvMethod.invoke(webView);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + method, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + method, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + method, e.toString());
			}
		}
	}


	@Override
	public void onClick(View v) {
		// Only the back_button id is handled; clicks from any other view do nothing.
		switch(v.getId()) {
		case R.id.back_button:
			finish();
			break;
		}		
	}

}
