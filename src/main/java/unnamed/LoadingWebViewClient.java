/*
 * Keeps links tapped on the help page inside the same WebView. Returning true tells the WebView
 * the URL is handled here, so it is not passed to another app.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirara.koudaifudao.SystemWebViewActivity;

/**
 * 帮助页：链接在本页打开
 */
public class LoadingWebViewClient extends WebViewClient {
	SystemWebViewActivity activity;

	public LoadingWebViewClient(SystemWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
