/*
 * Shows a set of images in a paging viewer, starting at a chosen position, with a page-change
 * listener bound to this activity. The paths and start index come from the intent extras. The
 * current page is saved across recreation, so a rotated screen reopens at the page last shown
 * rather than the intent's start.
 */
package com.brirara.koudaifudao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.brirara.koudaifudao.R;
import com.brirara.showimg.HackyViewPager;

import java.util.ArrayList;

import unnamed.ImagePageChangeListener;
import unnamed.ImagePagerAdapter;

/**
 * @Description 查看大图页面
 */
public class ShowOrDeleteImageActivity extends FragmentActivity {

	private HackyViewPager pager;
	private int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);

		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 when "img_position" is missing.
		currentPosition = bundle.getInt("img_position");
		ArrayList<String> originImg = bundle.getStringArrayList("origin_imgpath");
		pager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(this,
				getSupportFragmentManager(), originImg);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ImagePageChangeListener(this));

		if (savedInstanceState != null) {
			// A saved position takes precedence over the intent's, so recreation keeps the page
			// the user had reached.
			currentPosition = savedInstanceState.getInt("STATE_POSITION");
		}
		pager.setCurrentItem(currentPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the page on screen at save time, which onCreate reads back under the same key.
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
