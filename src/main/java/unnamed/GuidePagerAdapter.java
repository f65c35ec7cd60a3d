/*
 * Shows the views returned by GuideActivity.getPageViews as pages of a ViewPager. The list is
 * fetched again on every call rather than stored, so the count and the pages always follow the
 * activity's current list. Each page view is its own key object. A view is added to the container
 * when its page is created and removed when the pager drops it.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brirara.koudaifudao.GuideActivity;

import java.util.List;

/**
 * 板书引导的六个页面
 */
public class GuidePagerAdapter extends PagerAdapter {
	/**
	 * Activity whose page-view list is read on each call.
	 */
	private GuideActivity activity;

	public GuidePagerAdapter(GuideActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	private List<View> views() {
		return GuideActivity.getPageViews(activity);
	}

	@Override
	public int getCount() {
		return views().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so a plain identity check
		// matches a view to its page.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views().get(position);
		// The view is shared with the activity's list, so it is attached here and detached again
		// in destroyItem; attaching it while it still has a parent would fail.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
