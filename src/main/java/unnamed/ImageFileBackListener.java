/*
 * Back button for the album-folder screen: finishes the ImageFile activity.
 */
package unnamed;

import android.view.View;

import com.brirara.showimg.ImageFile;

/**
 * 旧相册文件夹页：返回
 */
public class ImageFileBackListener implements View.OnClickListener {
	ImageFile activity;

	public ImageFileBackListener(ImageFile activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
