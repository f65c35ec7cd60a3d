// Stands in for AMap's AMapLocationClient (location service, not served by Maven Central).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** startLocation posts one fix to the listener on the main thread. */
public class AMapLocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private final Runnable deliver = new Runnable() {
		public void run() {
			if (listener != null) {
				listener.onLocationChanged(new AMapLocation(option.needAddress));
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stopLocation() {
		handler.removeCallbacks(deliver);
	}
}
