/*
 * Contract for a touch-gesture detector that takes MotionEvents, reports drags, flings and scales
 * to one registered listener, and answers whether scaling is under way.
 */
package com.brirara.koudaifudao.bean;

import android.view.MotionEvent;

public interface GestureDetector {
	public interface OnGestureListener {
		public void onDrag(float dx, float dy);

		public void onFling(float startX, float startY, float velocityX,
				float velocityY);

		public void onScale(float scaleFactor, float focusX, float focusY);
	}

	public boolean isScaling();// 有无缩放手势发生

	public boolean onTouchEvent(MotionEvent ev);

	public void setOnGestureListener(OnGestureListener listener);
}
