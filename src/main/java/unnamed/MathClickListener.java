/*
 * Returns the subject at index 1 of subjectNames to whoever opened the course picker, then closes
 * the picker.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectCourseActivity;

/**
 * 科目：数学
 */
public class MathClickListener implements View.OnClickListener {
	SelectCourseActivity activity;

	public MathClickListener(SelectCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// activity.intent is handed back through setResult as the result data.
		activity.intent.putExtra("subjects", SelectCourseActivity.subjectNames[1]);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
