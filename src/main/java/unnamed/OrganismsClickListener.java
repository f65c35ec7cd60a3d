/*
 * Puts subjectNames[5] under "subjects" in the shared result intent, returns it with RESULT_OK and
 * closes the subject picker. Other extras already on that intent go along too.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectCourseActivity;

/**
 * 科目：生物
 */
public class OrganismsClickListener implements View.OnClickListener {
	SelectCourseActivity activity;

	public OrganismsClickListener(SelectCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.intent.putExtra("subjects", SelectCourseActivity.subjectNames[5]);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
