/*
 * Closes the image picker without touching ImageGridAdapter3.selectedImages, unlike the cancel
 * listener, so the chosen images are kept.
 */
package unnamed;

import android.view.View;

import chat.activity.SelectImageActivity;

/**
 * 选图页：返回，保留已选的图片
 */
public class SelectImageBackClickListener implements View.OnClickListener {
	SelectImageActivity activity;

	public SelectImageBackClickListener(SelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
