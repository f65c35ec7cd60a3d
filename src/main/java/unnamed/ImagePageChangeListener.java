/*
 * Pager listener that sets the window title to the page position and page total.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.brirara.koudaifudao.R;

/**
 * 翻页时把 "第几张/共几张" 设为窗口标题
 */
public class ImagePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private Activity activity;

	public ImagePageChangeListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Position is zero-based, so the first of 5 pages gives "1/5". The pager is looked up by
		// R.id.pager on every change, so the activity must have a ViewPager with that id.
		activity.setTitle((position + 1) + "/" + pager.getAdapter().getCount());
	}
}
