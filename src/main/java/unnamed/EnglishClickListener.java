/*
 * Returns subjectNames[2] under "subjects" with RESULT_OK, reusing the activity's own intent as
 * result data so any extras already on it go back too, then closes the picker.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectCourseActivity;

/**
 * 科目：英语
 */
public class EnglishClickListener implements View.OnClickListener {
	SelectCourseActivity activity;

	public EnglishClickListener(SelectCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.intent.putExtra("subjects", SelectCourseActivity.subjectNames[2]);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
