/*
 * Reads the pixel width and height of the activity's default display once, at construction, into
 * two public fields.
 */
package Control;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenAttribute {
	public float screenWidth;
	public float screenHeight;

	public ScreenAttribute(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
