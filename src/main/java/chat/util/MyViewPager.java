/*
 * A ViewPager that refuses all touch input, so pages change only through setCurrentItem.
 */
package chat.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 相册的文件夹/图片两页：只由 setCurrentItem 切换，手势不翻页
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves touches to the child views, so taps inside a page still work.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here means drags never move the pager, so swipes cannot flip pages.
		return false;
	}
}
