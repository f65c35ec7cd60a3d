/*
 * Returns subjectNames[4] under "subjects" with RESULT_OK, reusing the activity's own intent as
 * result data so any extras already on it go back too, then closes the picker.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectCourseActivity;

/**
 * 科目：化学
 */
public class ChemistryClickListener implements View.OnClickListener {
	SelectCourseActivity activity;

	public ChemistryClickListener(SelectCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.intent.putExtra("subjects", SelectCourseActivity.subjectNames[4]);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
