/*
 * Hands GuideStepListener this step's activity and GuideEleventhActivity as its target class; adds
 * no code.
 */
package unnamed;

import chat.activity.GuideFirstTenActivity;
import chat.activity.GuideEleventhActivity;

public class GuideFirstTenClickListener extends GuideStepListener {
	public GuideFirstTenClickListener(GuideFirstTenActivity activity) {
		super(activity, GuideEleventhActivity.class);
	}
}
