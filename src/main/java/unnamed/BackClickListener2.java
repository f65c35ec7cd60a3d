/*
 * Back button on the courseware editor; a click finishes the activity, and nothing is saved here.
 */
package unnamed;

import android.view.View;

import com.brirara.koudaifudao.EditCourseWareActivity;

/**
 * 编辑课件：返回
 */
public class BackClickListener2 implements View.OnClickListener {
	EditCourseWareActivity activity;

	public BackClickListener2(EditCourseWareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
