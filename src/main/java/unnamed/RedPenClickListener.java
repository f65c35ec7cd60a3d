/*
 * Takes both drawing surfaces out of erase mode and sets red as the pen colour on each. It also
 * sets the rubber button's tag to false and shows red in the colour indicator.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class RedPenClickListener implements View.OnClickListener {
	private MainActivity activity;

	public RedPenClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.rubberView.setTag(false);
		MainActivity.gestureView.setErase(false);
		activity.magnifierBoard.setErase(false);
		MainActivity.gestureView.setPenColor(Color.RED);
		activity.magnifierBoard.setPenColor(Color.RED);
		activity.penColorView.setBackgroundColor(Color.RED);
	}
}
