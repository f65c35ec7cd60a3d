/*
 * Next-step listener for the sixth guide screen: opens the seventh guide activity and closes the
 * current one.
 */
package unnamed;

import chat.activity.GuideSixthActivity;
import chat.activity.GuideSeventhActivity;

public class GuideSixthClickListener extends GuideStepListener {
	public GuideSixthClickListener(GuideSixthActivity activity) {
		super(activity, GuideSeventhActivity.class);
	}
}
