/*
 * Stores the bitmap of each completed load as the activity's preview. Only completion is
 * overridden, so a failed or cancelled load leaves the earlier preview in place.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import chat.activity.ShareSelectImageActivity;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 分享选图：缩略图载入后留作预览图
 */
public class SelectedImageLoadingListener extends SimpleImageLoadingListener {
	ShareSelectImageActivity activity;

	public SelectedImageLoadingListener(ShareSelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		ShareSelectImageActivity.setPreviewBitmap(activity, loadedImage);
	}
}
