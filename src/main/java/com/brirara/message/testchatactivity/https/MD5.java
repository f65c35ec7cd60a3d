/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex digits; any failure,
 * including a null text, ends in a RuntimeException.
 */
package com.brirara.message.testchatactivity.https;

import java.security.MessageDigest;

/**
 * 字符串的 MD5, 32位小写十六进制
 */
public class MD5 {

	public static String Md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255 so %02x prints two digits;
				// e.g. byte -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
