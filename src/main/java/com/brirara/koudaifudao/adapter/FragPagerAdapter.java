/*
 * Serves pager pages from a list of Object, casting each entry to Fragment when it is requested
 * and reporting the list size as the page count.
 */
package com.brirara.koudaifudao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragPagerAdapter extends FragmentPagerAdapter {
	private List<Object> mFragements;

	public FragPagerAdapter(FragmentManager fm, List<Object> mObjects) {
		super(fm);
		this.mFragements = mObjects;
	}

	public Fragment getItem(int i) {
		// An entry that is not a Fragment throws ClassCastException only when its page is first
		// requested.
		Fragment fragment = (Fragment) mFragements.get(i);
		return fragment;
	}

	public int getCount() {
		return mFragements.size();
	}
}
