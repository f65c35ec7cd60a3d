/*
 * Finishes the picker with no result set, the same as the back button listener.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.PublishCourseWareActivity;

/**
 * 选板书：取消
 */
public class PublishCancelClickListener implements View.OnClickListener {
	PublishCourseWareActivity activity;

	public PublishCancelClickListener(PublishCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
