/*
 * Subject choice: returns SelectCourseActivity.subjectNames[6] under "subjects" with RESULT_OK and
 * closes the picker.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectCourseActivity;

/**
 * 科目：历史
 */
public class HistoryClickListener implements View.OnClickListener {
	SelectCourseActivity activity;

	public HistoryClickListener(SelectCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Index 6 ties this listener to a fixed position in subjectNames; reordering that array
		// changes the subject returned.
		activity.intent.putExtra("subjects", SelectCourseActivity.subjectNames[6]);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
