/*
 * Empties the static selectedImages collection held by ImageGridAdapter3 before finishing, so no
 * picked images carry over to later screens.
 */
package unnamed;

import android.view.View;

import chat.activity.SelectImageActivity;

/**
 * 选图页：取消，清掉已选的图片后关闭
 */
public class SelectImageCancelClickListener implements View.OnClickListener {
	SelectImageActivity activity;

	public SelectImageCancelClickListener(SelectImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ImageGridAdapter3.selectedImages.clear();
		activity.finish();
	}
}
