/*
 * Image-loading listener for the QR code screen. Only failure is overridden, with a toast; success
 * is left to the loader's default display.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.brirara.koudaifudao.MeQrcodeActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 我的二维码：取不到图片时提示
 */
public class ImageLoadCallback extends SimpleImageLoadingListener {
	MeQrcodeActivity activity;

	public ImageLoadCallback(MeQrcodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Toast.makeText(activity, "二维码加载失败", Toast.LENGTH_SHORT).show();
	}
}
