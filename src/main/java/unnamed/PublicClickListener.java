/*
 * Flips the activity's public flag. The button is marked selected when the courseware is not
 * public, so the selected look means private.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.EditCourseWareActivity;

/**
 * 编辑课件：公开/不公开（默认公开）
 */
public class PublicClickListener implements View.OnClickListener {
	EditCourseWareActivity activity;

	public PublicClickListener(EditCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean open = !EditCourseWareActivity.isPublicEnabled(activity);
		EditCourseWareActivity.setPublicEnabled(activity, open);
		v.setSelected(!open);
	}
}
