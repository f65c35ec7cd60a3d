/*
 * Turns a touch event stream into drag and fling callbacks on an OnGestureListener. A down event
 * starts a VelocityTracker and records the position. Moves count only once their distance from
 * that point reaches the touch slop; after that, each move reports its delta and becomes the new
 * reference point. On up after a drag, the velocity in pixels per second is checked against the
 * system minimum fling velocity and, if large enough, reported negated. getActiveX and getActiveY
 * are the hooks that subclasses override to choose which pointer is read. setListener must be
 * called before any drag, because onDrag is invoked without a null check.
 */
package com.brirara.showimg;

import android.content.Context;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import unnamed.GestureDetector2;
import unnamed.OnGestureListener;

public class CupcakeGestureDetector implements GestureDetector2 {

	@Override
	public void setListener(OnGestureListener listener) {
		this.listener = listener;
	}

	private VelocityTracker velocityTracker;
	private boolean isDragging;

	float lastX;
	float lastY;

	/**
	 * Both thresholds come from ViewConfiguration in the constructor and are already scaled to
	 * screen density.
	 */
	final float touchSlop;
	final float minFlingVelocity;

	public OnGestureListener listener;

	public CupcakeGestureDetector(Context context) {
		final ViewConfiguration configuration = ViewConfiguration
				.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
	}

	float getActiveX(MotionEvent ev) {
		return ev.getX();
	}

	float getActiveY(MotionEvent ev) {
		return ev.getY();
	}

	@Override
	public boolean isScaling() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			velocityTracker = VelocityTracker.obtain();
			if (null != velocityTracker) {
				velocityTracker.addMovement(ev);
			} else {
				Log.i("CupcakeGestureDetector", "Velocity tracker is null");
			}

			lastX = getActiveX(ev);
			lastY = getActiveY(ev);
			isDragging = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final float x = getActiveX(ev);
			final float y = getActiveY(ev);
			final float dx = x - lastX, dy = y - lastY;

			// Once set, dragging stays true until the next down event, so later moves report every
			// delta without checking the slop again. With a slop of 8, a move of dx 6 and dy 6
			// gives a distance of about 8.49 and starts the drag.
			if (!isDragging) {
				// Use Pythagoras to see if drag length is larger than
				// touch slop
				isDragging = FloatMath.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
			}

			if (isDragging) {
				listener.onDrag(dx, dy);

				// lastX and lastY advance only while dragging, so before the slop is crossed the
				// distance is measured from the down point and small moves add up.
				lastX = x;
				lastY = y;

				if (null != velocityTracker) {
					velocityTracker.addMovement(ev);
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// Recycle Velocity Tracker
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (isDragging) {
				if (null != velocityTracker) {
					lastX = getActiveX(ev);
					lastY = getActiveY(ev);

					// Compute velocity in pixels per second
					velocityTracker.addMovement(ev);
					velocityTracker.computeCurrentVelocity(1000);

					final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
							.getYVelocity();

					// If the velocity is at least minFlingVelocity, perform a
					// fling
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
						// The release point and the opposite of the tracked velocity are passed
						// on, so a swipe to the right at 1200 px/s arrives as vX of -1200.
						listener.onFling(lastX, lastY,
								-vX, -vY);
					}
				}
			}

			// Recycle Velocity Tracker
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		}

		// Returns true for every action so that the caller keeps delivering the rest of the
		// gesture.
		return true;
	}
}
