/*
 * Moves the guide pager to a fixed page index on tap. When that index is past the last page, it
 * stores the seen flag and closes the guide. Subclasses only choose the index.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.brirara.koudaifudao.GuideActivity;

/**
 * 板书引导页：点一下翻到下一页；最后一页记下已看过引导（"Guide"/"isGuide"）并关闭
 */
public class GuidePageClickListener1 implements View.OnClickListener {
	GuideActivity activity;
	private int next;

	public GuidePageClickListener1(GuideActivity activity) {
		this(activity, 1);
	}

	protected GuidePageClickListener1(GuideActivity activity, int next) {
		this.activity = activity;
		this.next = next;
	}

	@Override
	public void onClick(View v) {
		// With 5 pages, for example, next 1 to 4 move the pager, and next 5 equals the size, so
		// the flag is saved.
		if (next < GuideActivity.getPageViews(activity).size()) {
			GuideActivity.getViewPager(activity).setCurrentItem(next);
			return;
		}
		SharedPreferences.Editor editor = activity.getSharedPreferences("Guide", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isGuide", true);
		// commit writes synchronously, so the flag is stored before the activity finishes.
		editor.commit();
		activity.finish();
	}
}
