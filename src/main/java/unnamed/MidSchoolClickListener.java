/*
 * Puts "初中" under "learning_stages" in the activity's shared result intent, returns it with
 * RESULT_OK and closes the stage picker so the caller receives the choice.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirara.koudaifudao.SelectLearningStages;

/**
 * 学习阶段：初中
 */
public class MidSchoolClickListener implements View.OnClickListener {
	SelectLearningStages activity;

	public MidSchoolClickListener(SelectLearningStages activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.intent.putExtra("learning_stages", "初中");
		activity.setResult(Activity.RESULT_OK, activity.intent);
		activity.finish();
	}
}
