/*
 * Adapts the older platform Scroller to the BaseScroller interface, forwarding every call
 * directly. Scroller has no overscroll, so fling drops overX and overY, and flings stop exactly at
 * the min and max bounds.
 */
package com.brirara.showimg;

import android.content.Context;
import android.widget.Scroller;

import unnamed.BaseScroller;

public class PreGingerScroller extends BaseScroller {

	private final Scroller scroller;

	public PreGingerScroller(Context context) {
		scroller = new Scroller(context);
	}

	@Override
	public boolean computeScroll() {
		return scroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY) {
		// The overX and overY arguments are not used by this scroller.
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY);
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
