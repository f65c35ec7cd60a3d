/*
 * Next-step listener for the twelfth guide screen: opens the thirteenth guide activity and closes
 * the current one.
 */
package unnamed;

import chat.activity.GuideTwelfthActivity;
import chat.activity.GuideThirteenthActivity;

public class GuideTwelfthClickListener extends GuideStepListener {
	public GuideTwelfthClickListener(GuideTwelfthActivity activity) {
		super(activity, GuideThirteenthActivity.class);
	}
}
