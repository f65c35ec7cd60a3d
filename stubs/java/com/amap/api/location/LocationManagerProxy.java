// Stands in for AMap's older LocationManagerProxy (location service, not served by Maven Central).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** requestLocationData posts one fix to the listener on the main thread. */
public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onLocationChanged(new AMapLocation(true));
			}
		});
	}

	// network fixes only: there is no GPS here
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(null);
	}

	public void destory() {
		handler.removeCallbacksAndMessages(null);
	}
}
