/*
 * Formats epoch milliseconds, given as text or as a long, as "yyyy-MM-dd HH:mm" in the default
 * time zone.
 */
package com.brirara.message.testchatactivity.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * 毫秒时间转成 "yyyy-MM-dd HH:mm"
	 */
	public static String parserTimeType1(String millis) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			// Non-numeric input, including null, comes back as it was given rather than throwing.
			return millis;
		}
	}

	public static String getChatTime(long millis) {
		return parserTimeType1(String.valueOf(millis));
	}
}
