/*
 * Next-step listener for the second guide screen: opens the third guide activity and closes the
 * current one.
 */
package unnamed;

import chat.activity.GuideSecondActivity;
import chat.activity.GuideThridActivity;

public class GuideSecondClickListener extends GuideStepListener {
	public GuideSecondClickListener(GuideSecondActivity activity) {
		super(activity, GuideThridActivity.class);
	}
}
