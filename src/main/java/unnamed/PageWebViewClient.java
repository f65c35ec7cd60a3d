/*
 * Tracks page loads for SystemWebViewActivity. Each page start records its URL and clears the
 * error flag; a load error sets the flag and shows a toast.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.Toast;

import com.brirara.koudaifudao.SystemWebViewActivity;

/**
 * 帮助页：记下当前地址，加载失败时提示
 */
public class PageWebViewClient extends LoadingWebViewClient {

	public PageWebViewClient(SystemWebViewActivity activity) {
		super(activity);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.pageUrl = url;
		// Clearing the flag here means an earlier failure is not carried over to a later page.
		activity.loadError = false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.loadError = true;
		Toast.makeText(activity, "页面加载失败", Toast.LENGTH_SHORT).show();
	}
}
