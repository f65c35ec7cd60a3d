/*
 * Reads one application-level meta-data value from the manifest of the activity's package and
 * returns it as a string, so numeric values come back as decimal text. A missing bundle or a
 * missing or null key is reported by throwing NameNotFoundException with the key, the same checked
 * exception the package lookup itself can throw.
 */
package com.brirara.koudaifudao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Util {

	/**
	 * 读取清单里 application 的 meta-data, 如渠道号 "Platform"
	 */
	public static String getMetaData(Context context, Activity activity, String key)
			throws PackageManager.NameNotFoundException {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(
				activity.getPackageName(), PackageManager.GET_META_DATA);
		if (info.metaData == null || info.metaData.get(key) == null) {
			throw new PackageManager.NameNotFoundException(key);
		}
		return String.valueOf(info.metaData.get(key));
	}
}
