/*
 * Puts subjectNames[9] under "subjects" in the shared result intent, returns it with RESULT_OK and
 * closes the subject picker. Other extras already on that intent go along too.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectCourseActivity;

/**
 * 科目：其他
 */
public class OtherCourseClickListener implements View.OnClickListener {
	SelectCourseActivity activity;

	public OtherCourseClickListener(SelectCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.intent.putExtra("subjects", SelectCourseActivity.subjectNames[9]);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
