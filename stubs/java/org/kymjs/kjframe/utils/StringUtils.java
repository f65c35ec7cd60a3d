// Stands in for KJFrameForAndroid's StringUtils: empty and phone-number checks.
package org.kymjs.kjframe.utils;

import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** True for null, "" and text made only of whitespace. */
	public static boolean isEmpty(CharSequence input) {
		return input == null || input.toString().trim().length() == 0;
	}

	/** True for an 11-digit mainland mobile number. */
	public static boolean isPhone(CharSequence phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
