/*
 * Shows a four-page swipeable intro with a row of dots beneath it that marks the current page.
 * onCreate inflates the pages, adds one dot per page to indicatorGroup, then gives the ViewPager
 * an ExhibitionPagerAdapter built with this activity, which can read the page list through
 * getPageViews. onPageSelected keeps the dots in step with the pager.
 */
package com.brirara.koudaifudao;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.ExhibitionEntryClickListener;
import unnamed.ExhibitionPagerAdapter;
import unnamed.PageChangeListener3;

public class ExhibitionActivity extends BaseActivity implements
		PageChangeListener3 {
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ImageView indicator;
	private ImageView[] indicators;
	private ViewGroup indicatorGroup;

	public static ArrayList getPageViews(ExhibitionActivity activity) {
		return activity.pageViews;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exhibition);
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.layout1, null));
		pageViews.add(inflater.inflate(R.layout.layout2, null));
		pageViews.add(inflater.inflate(R.layout.layout3, null));
		pageViews.add(inflater.inflate(R.layout.layout4, null));
		// Only the fourth page (index 3) has an entry control, and its listener receives this
		// activity.
		pageViews.get(3).findViewById(R.id.entry).setOnClickListener(new ExhibitionEntryClickListener(this));

		// Sized from pageViews, so there is exactly one dot per page.
		indicators = new ImageView[pageViews.size()];
		// Bottom small dots
		indicatorGroup = (ViewGroup) findViewById(R.id.viewGroup);
		// Picture
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Define the display dot
		for (int i = 0; i < pageViews.size(); i++) {
			indicator = new ImageView(this);
			// Each dot is 20 by 20 pixels with a 5 pixel gap on its right; only the first starts
			// highlighted, which matches setCurrentItem(0).
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(0, 0, 5, 0);
			indicator.setLayoutParams(lp);
			indicators[i] = indicator;
			if (i == 0) {
				indicator.setBackgroundResource(R.drawable.timepoint);
			} else {
				indicator.setBackgroundResource(R.drawable.timepoint_grey);
			}
			indicatorGroup.addView(indicator);
		}
		viewPager.setAdapter(new ExhibitionPagerAdapter(this));
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// The modulo keeps the index inside the dots array; for example, position 5 with four
		// pages highlights dot 1.
		setCurDot(arg0 % pageViews.size());
	}

	private void setCurDot(int positon) {
		// Exactly one dot gets the highlighted drawable and every other dot the grey one, so the
		// previous highlight is cleared in the same pass.
		for (int i = 0; i < indicators.length; i++) {
			if (i == positon) {
				indicators[i].setBackgroundResource(R.drawable.timepoint);

			} else {
				indicators[i].setBackgroundResource(R.drawable.timepoint_grey);
			}
		}
	}


}
