/*
 * A ViewPager that ignores all touch input, so pages change only through setCurrentItem.
 */
package com.brirara.koudaifudao.bean;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动翻页的ViewPager, 只能通过setCurrentItem翻页
 */
public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Forwards to setOnPageChangeListener, which holds one listener, so each call replaces the one
	 * before.
	 */
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		setOnPageChangeListener(listener);
	}

	/**
	 * Returning false here and in onInterceptTouchEvent stops swipes and leaves touches to the
	 * child views.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
