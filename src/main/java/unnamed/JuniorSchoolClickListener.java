/*
 * Returns the junior-school stage to whoever opened the stage picker, then closes the picker.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectLearningStages;

/**
 * 学习阶段：小学
 */
public class JuniorSchoolClickListener implements View.OnClickListener {
	SelectLearningStages activity;

	public JuniorSchoolClickListener(SelectLearningStages activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The extra goes on the activity's own intent, which setResult hands back to the starting
		// activity.
		activity.intent.putExtra("learning_stages", "小学");
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
