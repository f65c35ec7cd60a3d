/*
 * Hands GuideStepListener this step's activity and GuideSecondActivity as its target class; adds
 * no code.
 */
package unnamed;

import chat.activity.GuideFirstActivity;
import chat.activity.GuideSecondActivity;

public class GuideFirstClickListener extends GuideStepListener {
	public GuideFirstClickListener(GuideFirstActivity activity) {
		super(activity, GuideSecondActivity.class);
	}
}
