// Stands in for AMap's location listener (location service, not served by Maven Central).
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	public void onLocationChanged(AMapLocation location);

	// fixes arrive only as AMapLocation
	@Override
	default void onLocationChanged(Location location) {
	}
}
