package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectCourseActivity;

/**
 * 科目：物理
 */
public class PhysicsClickListener implements View.OnClickListener {
	SelectCourseActivity activity;

	public PhysicsClickListener(SelectCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.intent.putExtra("subjects", SelectCourseActivity.subjectNames[3]);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
