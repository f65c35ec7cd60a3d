/*
 * Adds multi-touch pointer tracking on top of the single-pointer drag logic. It remembers the id
 * of the pointer that drives the drag, turns that id into an index before each event, and lets the
 * parent read coordinates through the index. When the tracked pointer lifts while another stays
 * down, tracking moves to the other pointer and the last position is reset to it, so the next move
 * does not jump.
 */
package com.brirara.showimg;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import unnamed.PointerUtil;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class EclairGestureDetector extends CupcakeGestureDetector {

	/**
	 * -1 means that no pointer is being tracked; the index is recomputed from the id on every
	 * event.
	 */
	private int activePointerId = -1;
	private int activePointerIndex = 0;

	public EclairGestureDetector(Context context) {
		super(context);
	}

	@Override
	float getActiveX(MotionEvent ev) {
		try {
			// If the index is not valid for this event, the coordinates of the first pointer are
			// used instead.
			return ev.getX(activePointerIndex);
		} catch (Exception e) {
			return ev.getX();
		}
	}

	@Override
	float getActiveY(MotionEvent ev) {
		try {
			return ev.getY(activePointerIndex);
		} catch (Exception e) {
			return ev.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = ev.getPointerId(0);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			activePointerId = -1;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = PointerUtil.getPointerIndex(action);
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// This was our active pointer going up. Choose a new
				// active pointer and adjust accordingly.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = ev.getPointerId(newPointerIndex);
				lastX = ev.getX(newPointerIndex);
				lastY = ev.getY(newPointerIndex);
			}
			break;
		}

		// With no tracked id, pointer id 0 is looked up; this has to run before
		// super.onTouchEvent, which reads coordinates through the index.
		activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId
				: 0);
		return super.onTouchEvent(ev);
	}
}
