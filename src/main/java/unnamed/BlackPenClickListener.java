/*
 * Switches the board to a black pen: clears the eraser tag and erase mode on both the main board
 * and the magnifier, sets black on both, and updates the colour swatch.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class BlackPenClickListener implements View.OnClickListener {
	private MainActivity activity;

	public BlackPenClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.rubberView.setTag(false);
		MainActivity.gestureView.setErase(false);
		activity.magnifierBoard.setErase(false);
		MainActivity.gestureView.setPenColor(Color.BLACK);
		activity.magnifierBoard.setPenColor(Color.BLACK);
		activity.penColorView.setBackgroundColor(Color.BLACK);
	}
}
