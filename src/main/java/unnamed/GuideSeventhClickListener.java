/*
 * Next-step listener for the seventh guide screen: opens the eighth guide activity and closes the
 * current one.
 */
package unnamed;

import chat.activity.GuideSeventhActivity;
import chat.activity.GuideEighthActivity;

public class GuideSeventhClickListener extends GuideStepListener {
	public GuideSeventhClickListener(GuideSeventhActivity activity) {
		super(activity, GuideEighthActivity.class);
	}
}
