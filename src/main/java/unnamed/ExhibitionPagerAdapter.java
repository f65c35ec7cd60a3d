/*
 * Pager adapter over the activity's list of page views, which is read again on each call; each
 * page's own View serves as its key.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brirara.koudaifudao.ExhibitionActivity;

import java.util.List;

/**
 * 展示页的四个页面
 */
public class ExhibitionPagerAdapter extends PagerAdapter {
	private ExhibitionActivity activity;

	public ExhibitionPagerAdapter(ExhibitionActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	private List<View> views() {
		return ExhibitionActivity.getPageViews(activity);
	}

	@Override
	public int getCount() {
		return views().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check works because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views().get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view leaves the container but stays in the list, so it can be added again later.
		container.removeView((View) object);
	}
}
