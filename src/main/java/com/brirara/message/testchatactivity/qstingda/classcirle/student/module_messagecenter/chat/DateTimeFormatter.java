/*
 * Helpers for chat timestamps given as strings of epoch milliseconds: isOneMinute tells whether
 * two of them are under a minute apart, and format shows today's times as HH:mm and other days
 * with the full date. Unparseable input never throws: isOneMinute answers false and format returns
 * the input unchanged.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 聊天时间显示
 */
public class DateTimeFormatter {

	/**
	 * 两个毫秒时间相差不到一分钟
	 */
	public static boolean isOneMinute(String time1, String time2) {
		try {
			// Uses the absolute difference, so argument order does not matter; e.g. times exactly
			// 60000 ms apart are already not within a minute.
			return Math.abs(Long.parseLong(time2) - Long.parseLong(time1)) < 60 * 1000;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 当天只显示时分，其余显示日期
	 */
	public static String format(Context context, String millis) {
		long time;
		try {
			time = Long.parseLong(millis);
		} catch (NumberFormatException e) {
			return millis;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
		// Uses the default locale and time zone for both the today check and the formatting.
		return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
