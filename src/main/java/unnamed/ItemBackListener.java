/*
 * Closes the post detail page when the back control is clicked.
 */
package unnamed;

import android.view.View;

import chat.activity.TextImagesItemActivity;

/**
 * 动态详情：返回
 */
public class ItemBackListener implements View.OnClickListener {
	TextImagesItemActivity activity;

	public ItemBackListener(TextImagesItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
