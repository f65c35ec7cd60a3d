/*
 * Formats server timestamps in the China locale and maps an hour to a greeting slot. Every public
 * formatter first passes its value through millis, so callers may give seconds or milliseconds.
 * dayIndex is shared by the current-time and message-time slot lookups, and refFormatNowDate adds
 * the value 4 for messages not sent today.
 */
package com.brirara.koudaifudao.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化；GetDateIndex/refFormatNowDate 给出问候语下标：0 早上 1 中午 2 下午 3 晚上 4 不分时段
 */
public class TimeUtil {

	static String format(String pattern, long millis) {
		// A new SimpleDateFormat is made on each call, since that class is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	// 服务器时间有秒也有毫秒
	static long millis(long t) {
		// Values under 10^11 are taken as seconds, because 10^11 ms is only about three years
		// after the epoch while 10^11 s is over three thousand years; e.g. 1500000000 becomes
		// 1500000000000.
		return t < 100000000000L ? t * 1000 : t;
	}

	static int dayIndex(Calendar c) {
		int h = c.get(Calendar.HOUR_OF_DAY);
		// Hours 5 to 10 give 0, 11 and 12 give 1, 13 to 17 give 2, and 18 through 4 the next
		// morning fall through to 3; e.g. 12:59 gives 1 and 04:30 gives 3.
		if (h >= 5 && h < 11) {
			return 0;
		} else if (h >= 11 && h < 13) {
			return 1;
		} else if (h >= 13 && h < 18) {
			return 2;
		}
		return 3;
	}

	public static int GetDateIndex() {
		return dayIndex(Calendar.getInstance());
	}

	// 今天的消息按发送时段，其它日子的为 4
	public static int refFormatNowDate(Long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis(time));
		Calendar now = Calendar.getInstance();
		// Compares year and day of year in the device time zone, so today means the same local
		// date, not the last 24 hours.
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)
				|| c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			return 4;
		}
		return dayIndex(c);
	}

	public static String formatDateTime(long time) {
		return format("yyyy-MM-dd HH:mm:ss", millis(time));
	}

	public static String getChatTime(long time) {
		long t = millis(time);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		Calendar now = Calendar.getInstance();
		if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			// Only computed within the same year, so a message from 31 December seen on 1 January
			// takes the full-date branch, and a future time gives a negative difference and the
			// MM-dd branch.
			int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return format("HH:mm", t);
			} else if (days == 1) {
				return "昨天 " + format("HH:mm", t);
			}
			return format("MM-dd HH:mm", t);
		}
		return format("yyyy-MM-dd HH:mm", t);
	}

	public static String getChatTime1(long time) {
		return format("yyyy-MM-dd HH:mm", millis(time));
	}

	public static String parserDetailTime(long time) {
		return format("yyyy-MM-dd HH:mm", millis(time));
	}

	public static String parserCourseDetailTime(long time) {
		return format("yyyy-MM-dd", millis(time));
	}

	public static String parserCourseDetailTime1(long time) {
		return format("yyyy.MM.dd", millis(time));
	}

	public static String parserTime1(long time) {
		return format("yyyy.M.d", millis(time));
	}

	public static String parserTimeGetMonth(long time) {
		return format("MM月dd日", millis(time));
	}

	public static String getFirstDayOfThisMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// The time in the pattern has no pattern letters and prints as literal text, so the result
		// always ends in 00:00:00.
		return format("yyyy-MM-dd 00:00:00", c.getTimeInMillis());
	}

	public static String getLastDayOfThisMonth() {
		Calendar c = Calendar.getInstance();
		// getActualMaximum gives the real length of the month, e.g. 28 or 29 for February.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format("yyyy-MM-dd 23:59:59", c.getTimeInMillis());
	}
}
