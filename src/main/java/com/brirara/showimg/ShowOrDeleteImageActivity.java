/*
 * Portrait, title-less pager activity that shows the image paths passed in the "origin_imgpath"
 * string-list extra, one page per path, through ImagePagerAdapter on a HackyViewPager. The current
 * page index is saved under "STATE_POSITION" and restored when the activity is recreated, and page
 * changes are passed to PageChangeListener2.
 */
package com.brirara.showimg;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brirara.koudaifudao.R;

import java.util.ArrayList;

import unnamed.ImagePagerAdapter;
import unnamed.PageChangeListener2;

public class ShowOrDeleteImageActivity extends FragmentActivity {
	private HackyViewPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(1);
		setContentView(R.layout.image_detail_pager);
		// getBundle用于获取intent中的所有附加信息
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras; if it has none, bundle is null and this call throws.
		ArrayList<String> pathsList = bundle
				.getStringArrayList("origin_imgpath");

		pager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, getSupportFragmentManager(),
				pathsList);
		pager.setAdapter(adapter);
		// Only a recreated activity restores its page; a fresh start opens at page 0.
		if (savedInstanceState != null) {
			pager.setCurrentItem(savedInstanceState.getInt("STATE_POSITION", 0));
		}

		pager.setOnPageChangeListener(new PageChangeListener2(this));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the page index that onCreate reads back under the same key.
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
