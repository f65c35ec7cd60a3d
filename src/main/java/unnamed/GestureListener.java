/*
 * Drags an imported image on the board. A gesture counts only when the touch lands on the image,
 * and each scroll step moves the view at child index 1 of screenView by the scrolled distance.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brirara.koudaifudao.MainActivity;

/**
 * 移动模式下拖动导入的图片
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private MainActivity activity;

	public GestureListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return activity.isPointOnImage(e.getX(), e.getY());
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		View image = activity.screenView.getChildAt(1);
		// The distance is the old position minus the new one, so it is subtracted: a finger moving
		// 10 px right gives distanceX -10 and raises X by 10.
		image.setX(image.getX() - distanceX);
		image.setY(image.getY() - distanceY);
		return true;
	}
}
