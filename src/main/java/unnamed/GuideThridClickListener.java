/*
 * Third guide screen, whose next step depends on how the screen was started.
 */
package unnamed;

import android.view.View;

import chat.activity.GuideFourActivity;
import chat.activity.GuideThridActivity;

/**
 * 第三张引导页：由某个页面打开（带 "activity"）时回到该页面，否则继续下一张
 */
public class GuideThridClickListener extends GuideStepListener {
	public GuideThridClickListener(GuideThridActivity activity) {
		super(activity, GuideFourActivity.class);
	}

	@Override
	public void onClick(View v) {
		// A non-null name means another screen opened this guide, so finishing here returns to it
		// and skips the fourth guide screen.
		if (GuideThridActivity.getActivityName((GuideThridActivity) activity) != null) {
			activity.finish();
			return;
		}
		super.onClick(v);
	}
}
