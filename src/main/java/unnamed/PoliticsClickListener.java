/*
 * Returns the subject at index 8 of SelectCourseActivity.subjectNames to the caller as the
 * "subjects" extra with RESULT_OK, then closes the picker.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectCourseActivity;

/**
 * 科目：政治
 */
public class PoliticsClickListener implements View.OnClickListener {
	SelectCourseActivity activity;

	public PoliticsClickListener(SelectCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.intent.putExtra("subjects", SelectCourseActivity.subjectNames[8]);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
