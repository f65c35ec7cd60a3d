/*
 * Hands GuideStepListener this step's activity and GuideFirstTenActivity as its target class; adds
 * no code.
 */
package unnamed;

import chat.activity.GuideNinthActivity;
import chat.activity.GuideFirstTenActivity;

public class GuideNinthClickListener extends GuideStepListener {
	public GuideNinthClickListener(GuideNinthActivity activity) {
		super(activity, GuideFirstTenActivity.class);
	}
}
