/*
 * Switches the board to a blue pen: the eraser tag and erase mode are cleared on the main board
 * and magnifier, both take blue, and the swatch shows blue.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;

import com.brirara.koudaifudao.MainActivity;

public class BluePenClickListener implements View.OnClickListener {
	private MainActivity activity;

	public BluePenClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.rubberView.setTag(false);
		MainActivity.gestureView.setErase(false);
		activity.magnifierBoard.setErase(false);
		MainActivity.gestureView.setPenColor(Color.BLUE);
		activity.magnifierBoard.setPenColor(Color.BLUE);
		activity.penColorView.setBackgroundColor(Color.BLUE);
	}
}
