/*
 * Copies the display density, such as 2.0 or 3.0, into the static scale field of
 * DrawBoardActivity.
 */
package unnamed;

import android.app.Activity;

import com.brirara.koudaifudao.activity.DrawBoardActivity;

/**
 * 放大镜背景的格线按屏幕密度画
 */
public class AppInitializer {

	public static void init(Activity activity) {
		DrawBoardActivity.scale = activity.getResources().getDisplayMetrics().density;
	}
}
