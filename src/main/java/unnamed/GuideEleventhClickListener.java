/*
 * Hands GuideStepListener this step's activity and GuideTwelfthActivity as its target class; adds
 * no code.
 */
package unnamed;

import chat.activity.GuideEleventhActivity;
import chat.activity.GuideTwelfthActivity;

public class GuideEleventhClickListener extends GuideStepListener {
	public GuideEleventhClickListener(GuideEleventhActivity activity) {
		super(activity, GuideTwelfthActivity.class);
	}
}
