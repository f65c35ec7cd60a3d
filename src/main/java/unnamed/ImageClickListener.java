/*
 * Closes the full-screen image activity when the image is clicked.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.MessageShowImageActivity;

/**
 * 点击大图关闭
 */
public class ImageClickListener implements View.OnClickListener {

	private MessageShowImageActivity activity;

	public ImageClickListener(MessageShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
