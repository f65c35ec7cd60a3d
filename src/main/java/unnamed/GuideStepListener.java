/*
 * Base click handler for the chain of guide screens. Each subclass fixes which activity comes
 * next.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * 引导页“下一步”：打开下一张引导页并关闭本页，最后一张只关闭
 */
public class GuideStepListener implements View.OnClickListener {
	protected Activity activity;
	/**
	 * Activity class to open on click; null marks the last screen.
	 */
	private Class<?> next;

	public GuideStepListener(Activity activity, Class<?> next) {
		this.activity = activity;
		this.next = next;
	}

	@Override
	public void onClick(View v) {
		if (next != null) {
			activity.startActivity(new Intent(activity, next));
		}
		// Runs after startActivity, so the current guide screen leaves the back stack and Back
		// does not return to it.
		activity.finish();
	}
}
