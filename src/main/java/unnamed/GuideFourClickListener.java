/*
 * Hands GuideStepListener this step's activity and GuideSixthActivity as its target class; adds no
 * code.
 */
package unnamed;

import chat.activity.GuideFourActivity;
import chat.activity.GuideSixthActivity;

public class GuideFourClickListener extends GuideStepListener {
	public GuideFourClickListener(GuideFourActivity activity) {
		super(activity, GuideSixthActivity.class);
	}
}
