/*
 * Lets the user drag the slider view and keeps the magnifier's two scroll views in line with it. A
 * down event records the raw touch point on MainActivity. Each move shifts the view's margins by
 * the finger's travel, stores the new point, and scrolls the magnifier to the margins multiplied
 * by zoomFactor.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirara.koudaifudao.MainActivity;

/**
 * 拖动滑块, 放大镜滚到滑块位置的 zoomFactor 倍
 */
public class MobileTouchListener implements View.OnTouchListener {
	private MainActivity activity;

	public MobileTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because the view moves, which would shift
			// coordinates measured relative to the view.
			activity.touchStartX = (int) event.getRawX();
			activity.touchStartY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
			// Margins never go below 0. For example, leftMargin 100, start x 200 and new x 230
			// give 130, and dragging back past the edge stops at 0.
			params.leftMargin = Math.max(0, params.leftMargin + (int) event.getRawX() - activity.touchStartX);
			params.topMargin = Math.max(0, params.topMargin + (int) event.getRawY() - activity.touchStartY);
			v.setLayoutParams(params);
			// Resetting the start point makes the next move add only its own travel.
			activity.touchStartX = (int) event.getRawX();
			activity.touchStartY = (int) event.getRawY();
			// With zoomFactor 2, a left margin of 130 scrolls the magnifier to x 260.
			MainActivity.magnifierHorizontalScrollView.setScrollX((int) (params.leftMargin * MainActivity.zoomFactor));
			MainActivity.magnifierScrollView.setScrollY((int) (params.topMargin * MainActivity.zoomFactor));
			break;
		}
		// Returning true for the down event is what keeps the later move events arriving.
		return true;
	}
}
