/*
 * Learning-stage choice: puts the high-school value into the activity's shared intent under
 * "learning_stages", returns it with RESULT_OK and closes the picker.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectLearningStages;

/**
 * 学习阶段：高中
 */
public class HighSchoolClickListener implements View.OnClickListener {
	SelectLearningStages activity;

	public HighSchoolClickListener(SelectLearningStages activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The extra goes on activity.intent, so any extras already placed on it also go back to
		// the caller.
		activity.intent.putExtra("learning_stages", "高中");
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
