/*
 * Adapts the platform OverScroller to the BaseScroller interface. Fling, stop, finished checks and
 * current position are forwarded directly, and the overscroll distances are passed through.
 * computeScroll advances the animation and reports whether it is still running; when needsReset is
 * set, the scroller is first advanced one extra time and the flag is cleared.
 */
package com.brirara.showimg;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

import unnamed.BaseScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerScroller extends BaseScroller {

	private boolean needsReset = false;
	/**
	 * Protected so that IcsScroller can drive the same OverScroller with its own computeScroll.
	 */
	protected final OverScroller scroller;

	public GingerScroller(Context context) {
		scroller = new OverScroller(context);
	}

	@Override
	public boolean computeScroll() {
		if (needsReset) {
			scroller.computeScrollOffset();
			needsReset = false;
		}

		// True while the animation is still running; callers then read getCurrX and getCurrY for
		// the new position.
		return scroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY) {
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY, overX, overY);
	}

	@Override
	public void forceFinished(boolean finished) {
		scroller.forceFinished(finished);
	}

	@Override
	public boolean isFinished() {
		return scroller.isFinished();
	}

	@Override
	public int getCurrX() {
		return scroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return scroller.getCurrY();
	}

}
