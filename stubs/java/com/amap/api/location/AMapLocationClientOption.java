// Stands in for AMap's AMapLocationClientOption (location service, not served by Maven Central).
package com.amap.api.location;

public class AMapLocationClientOption {

	public static enum AMapLocationMode {
		Hight_Accuracy
	}

	boolean needAddress = true;

	// the stand-in gives one network fix per start, so mode and interval change nothing
	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}
}
