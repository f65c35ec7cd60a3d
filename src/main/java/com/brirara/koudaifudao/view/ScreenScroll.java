/*
 * A ScrollView that lets every touch event pass down to its children, because interception always
 * returns false; each check also calls invalidate to request a redraw.
 */
package com.brirara.koudaifudao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

@SuppressLint("NewApi")
public class ScreenScroll extends ScrollView{

	 public ScreenScroll(Context context, AttributeSet attrs)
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
