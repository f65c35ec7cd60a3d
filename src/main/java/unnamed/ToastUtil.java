/*
 * Shows a short toast with the given text, using the application-wide context from MyAppLication.
 */
package unnamed;

import android.widget.Toast;

import gestureApplication.MyAppLication;

public class ToastUtil {

	public static void show(String text) {
		Toast.makeText(MyAppLication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
