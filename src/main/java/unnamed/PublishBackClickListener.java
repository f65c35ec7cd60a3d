/*
 * Closes the board picker without returning a selection or opening the courseware editor.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.PublishCourseWareActivity;

/**
 * 选板书：返回
 */
public class PublishBackClickListener implements View.OnClickListener {
	PublishCourseWareActivity activity;

	public PublishBackClickListener(PublishCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
