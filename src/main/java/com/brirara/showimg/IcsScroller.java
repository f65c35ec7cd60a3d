/*
 * The same OverScroller wrapper as GingerScroller, except that computeScroll advances exactly once
 * per call and never looks at the reset flag.
 */
package com.brirara.showimg;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IcsScroller extends GingerScroller {

	public IcsScroller(Context context) {
		super(context);
	}

	@Override
	public boolean computeScroll() {
		return scroller.computeScrollOffset();
	}

}
