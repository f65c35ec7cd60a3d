/*
 * A ScrollView that never intercepts touch events, so child views always receive them first; each
 * intercept check also requests a redraw.
 */
package com.brirara.koudaifudao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NoTouchScreenScroll extends ScrollView{
	 public NoTouchScreenScroll(Context context, AttributeSet attrs)
	 {
	  super(context, attrs);
	 }

	 @Override
	 public boolean onInterceptTouchEvent(MotionEvent ev)
	 {
		 invalidate();
		 return false;
	 }
}
