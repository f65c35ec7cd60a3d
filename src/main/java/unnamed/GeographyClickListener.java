/*
 * Returns entry 7 of subjectNames as the chosen subject. It puts the entry in the activity's
 * intent under subjects, sets the result to OK and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectCourseActivity;

/**
 * 科目：地理
 */
public class GeographyClickListener implements View.OnClickListener {
	SelectCourseActivity activity;

	public GeographyClickListener(SelectCourseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.intent.putExtra("subjects", SelectCourseActivity.subjectNames[7]);
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
