/*
 * Shows an image-load-failed toast for a local image. The other loading callbacks keep
 * SimpleImageLoadingListener's empty behaviour, so success needs no handling here.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brirara.koudaifudao.MessageShowImageActivity;

/**
 * 本地图片加载完成; 失败时提示
 */
public class LoadCompleteListener extends SimpleImageLoadingListener {

	private MessageShowImageActivity activity;

	public LoadCompleteListener(MessageShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Toast.makeText(activity, "图片加载失败", Toast.LENGTH_SHORT).show();
	}
}
