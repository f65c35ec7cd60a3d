/*
 * Listener for the thirteenth and last guide screen; it passes no next class, so a click only
 * closes the screen.
 */
package unnamed;

import chat.activity.GuideThirteenthActivity;


public class GuideThirteenthClickListener extends GuideStepListener {
	public GuideThirteenthClickListener(GuideThirteenthActivity activity) {
		super(activity, null);
	}
}
