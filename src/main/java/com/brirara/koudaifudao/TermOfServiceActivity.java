/*
 * Shows the privacy policy page in a WebView with JavaScript enabled, under a back button whose
 * listener receives this activity.
 */
package com.brirara.koudaifudao;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;

import unnamed.PolicyWebViewClient;
import unnamed.PolicyBackClickListener;

public class TermOfServiceActivity extends Activity{

	WebView webView;
	ImageButton backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.termofservice);
		webView = (WebView) findViewById(R.id.webview);
		backButton = (ImageButton) findViewById(R.id.back);
		
		// JavaScript is turned on before loadUrl so it applies to the policy page's first load.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://www.tutoring.example/PrivacyPolicy.html");
		webView.setWebViewClient(new PolicyWebViewClient(this));
		backButton.setOnClickListener(new PolicyBackClickListener(this));
	}
	
}
