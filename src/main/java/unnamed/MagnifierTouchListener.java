/*
 * Maps each touch on the magnified view back to board coordinates and passes them to
 * BoardTouchListener.draw.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class MagnifierTouchListener implements View.OnTouchListener {
	private MainActivity activity;

	public MagnifierTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The coordinates are divided by zoomFactor; at a factor of 2, a touch at (300, 100) draws
		// at (150, 50).
		BoardTouchListener.draw(activity, event, event.getX() / MainActivity.zoomFactor, event.getY() / MainActivity.zoomFactor);
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}
}
