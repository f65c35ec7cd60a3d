/*
 * Shows a cancelable progress dialog when a network image starts loading and closes it when
 * loading completes, fails or is cancelled; a failure also shows a toast. The dialog is kept on
 * the activity so that each end callback can reach it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brirara.koudaifudao.MessageShowImageActivity;

/**
 * 网络图片: 下载时显示进度框, 结束后关闭
 */
public class LoadAndShowListener extends SimpleImageLoadingListener {

	private MessageShowImageActivity activity;

	public LoadAndShowListener(MessageShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The dialog is cancelable, so the user may already have closed it before loading ends.
		activity.progressDialog = ProgressDialog.show(activity, null, "图片加载中...", true, true);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		dismiss();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		dismiss();
		Toast.makeText(activity, "图片加载失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		dismiss();
	}

	private void dismiss() {
		// The null and isShowing checks cover an end callback that arrives with no dialog, or
		// after the user has closed it.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}
}
