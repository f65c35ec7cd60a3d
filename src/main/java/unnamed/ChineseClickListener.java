/*
 * Returns subjectNames[0] under "subjects" with RESULT_OK, reusing the activity's own intent as
 * result data so any extras already on it go back too, then closes the picker.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectCourseActivity;

/**
 * 科目：语文
 */
public class ChineseClickListener implements View.OnClickListener {
	SelectCourseActivity activity;

	public ChineseClickListener(SelectCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.intent.putExtra("subjects", SelectCourseActivity.subjectNames[0]);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
