/*
 * Shows the WebView's load progress on the activity's PageProgressView. The bar is hidden once
 * progress reaches 100 and shown again for any lower value, such as when the next page starts
 * loading.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brirara.koudaifudao.SystemWebViewActivity;
import com.brirara.message.testchatactivity.view.PageProgressView;

/**
 * 帮助页：加载进度，完成后隐藏进度条
 */
public class ProgressWebChromeClient extends WebChromeClient {
	SystemWebViewActivity activity;

	public ProgressWebChromeClient(SystemWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		PageProgressView progress = SystemWebViewActivity.getProgressView(activity);
		progress.setProgress(newProgress);
		progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
	}
}
