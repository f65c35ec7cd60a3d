/*
 * Hands GuideStepListener the eighth step's activity and GuideNinthActivity as its target class;
 * adds no code.
 */
package unnamed;

import chat.activity.GuideEighthActivity;
import chat.activity.GuideNinthActivity;

public class GuideNextClickListener extends GuideStepListener {
	public GuideNextClickListener(GuideEighthActivity activity) {
		super(activity, GuideNinthActivity.class);
	}
}
