/*
 * Routes touches on the board: while an image is being moved, events go to the gesture detector;
 * otherwise draw feeds the same coordinates to the main board and the magnifier so both record the
 * same strokes.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.brirara.koudaifudao.MainActivity;

/**
 * 白板上画线, 放大镜同步; 移动图片时交给 gestureDetector
 */
public class BoardTouchListener implements View.OnTouchListener {
	private MainActivity activity;

	public BoardTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.isImageMoving) {
			return activity.gestureDetector.onTouchEvent(event);
		}
		draw(activity, event, event.getX(), event.getY());
		return true;
	}

	/**
	 * Takes x and y apart from the event, so callers can pass adjusted coordinates; actions other
	 * than down, move and up skip the stroke calls but still redraw both views.
	 */
	static void draw(MainActivity activity, MotionEvent event, float x, float y) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			MainActivity.gestureView.onTouchDown(x, y);
			activity.magnifierBoard.onTouchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			MainActivity.gestureView.onTouchMove(x, y);
			activity.magnifierBoard.onTouchMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			MainActivity.gestureView.onTouchUp();
			activity.magnifierBoard.onTouchUp();
			break;
		}
		MainActivity.gestureView.invalidate();
		activity.magnifierBoard.invalidate();
	}
}
