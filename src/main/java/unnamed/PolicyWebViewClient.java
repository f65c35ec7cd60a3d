/*
 * Keeps each link inside the WebView it was clicked in: the URL is loaded into that same view and
 * true is returned, so no other app handles it.
 */
package unnamed;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 服务条款页内的链接仍在本页打开
 */
public class PolicyWebViewClient extends WebViewClient {

	public PolicyWebViewClient(Activity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
