/*
 * Pages through a prebuilt list of emoji grids. A grid is added to the pager when it is shown and
 * removed when it is dropped, and the same grid objects are reused.
 */
package com.brirara.koudaifudao.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 表情分页：每页一个 GridView
 */
public class MyPagerAdapter extends PagerAdapter {
	List<GridView> grids;

	public MyPagerAdapter(List<GridView> grids) {
		this.grids = grids;
	}

	@Override
	public int getCount() {
		return grids.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the grid view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(grids.get(position));
		return grids.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
