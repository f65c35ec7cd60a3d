// Stands in for KJFrameForAndroid's SystemTool: the device identifier.
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class SystemTool {

	/**
	 * The IMEI when the system gives it; else ANDROID_ID; else an id made once and kept in the
	 * preferences, so the value stays the same between calls.
	 */
	public static String getPhoneIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			id = null;
		}
		if (StringUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (StringUtils.isEmpty(id)) {
			id = PreferenceHelper.readString(context, "kjframe", "device_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				PreferenceHelper.write(context, "kjframe", "device_id", id);
			}
		}
		return id;
	}
}
