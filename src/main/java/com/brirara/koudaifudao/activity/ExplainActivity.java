/*
 * Shows the web page passed in the url extra inside a WebView, under a help title, with a back
 * button that closes the screen. Setting a WebViewClient keeps links that are clicked loading
 * inside this WebView instead of handing them to a browser.
 */
package com.brirara.koudaifudao.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirara.koudaifudao.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 帮助说明: 显示 extra "url" 的网页
 */
public class ExplainActivity extends BaseActivity {

	@BindView(click = true, id = R.id.titlebar_img_back)
	ImageView back;
	@BindView(id = R.id.titlebar_text_title)
	TextView tvTitle;
	@BindView(id = R.id.explain_webview)
	WebView explain_webview;

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.activity_explain);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tvTitle.setText("帮助说明");
		back.setImageResource(R.drawable.back_selector);
		explain_webview.setWebViewClient(new WebViewClient());
		explain_webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.titlebar_img_back) {
			finish();
		}
	}
}
