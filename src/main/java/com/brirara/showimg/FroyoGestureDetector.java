/*
 * Feeds every touch event to a platform ScaleGestureDetector before running the parent's
 * pointer-tracking drag logic, so pinch and drag are detected from the same stream. isScaling
 * reports whether a pinch is in progress, and the scale callbacks go to a ScaleListener built
 * around this detector.
 */
package com.brirara.showimg;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import unnamed.ScaleListener;

@TargetApi(Build.VERSION_CODES.FROYO)
public class FroyoGestureDetector extends EclairGestureDetector {

	protected final ScaleGestureDetector scaleDetector;

	public FroyoGestureDetector(Context context) {
		super(context);

		ScaleListener mScaleListener = new ScaleListener(this);
		scaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scale detector sees each event first; its return value is ignored, and the parent's
		// result is returned.
		scaleDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
