// Stands in for AMap's AMapLocation (location service, not served by Maven Central).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * One fix, read from the system properties amap.lat, amap.lng, amap.province, amap.city,
 * amap.district (defaults: central Beijing).
 */
public class AMapLocation extends Location {

	private String province;
	private String city;
	private String district;

	AMapLocation(boolean needAddress) {
		super("lbs");
		setLatitude(Double.parseDouble(System.getProperty("amap.lat", "39.9")));
		setLongitude(Double.parseDouble(System.getProperty("amap.lng", "116.4")));
		setTime(System.currentTimeMillis());
		if (needAddress) {
			province = System.getProperty("amap.province", "北京市");
			city = System.getProperty("amap.city", "北京市");
			district = System.getProperty("amap.district", "东城区");
		}
	}

	public int getErrorCode() {
		return 0;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(getErrorCode());
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
