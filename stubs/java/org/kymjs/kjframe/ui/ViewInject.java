// Stands in for KJFrameForAndroid's ViewInject: short toasts shown on the main thread.
package org.kymjs.kjframe.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ViewInject {

	private static Context appContext;

	/** KJActivity and KJFragment hand in their application context here. */
	public static void setContext(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void toast(String msg) {
		Context context = currentApplication();
		toast(context != null ? context : appContext, msg);
	}

	public static void toast(final Context context, final String msg) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
