/*
 * Back button on the image grid screen: finishes MyDisplayImageActivity.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MyDisplayImageActivity;

/**
 * 辅导图片页的返回键
 */
public class ImageGridBackClickListener implements View.OnClickListener {

	private MyDisplayImageActivity activity;

	public ImageGridBackClickListener(MyDisplayImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
