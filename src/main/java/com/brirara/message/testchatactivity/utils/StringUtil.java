/*
 * Holds one shared user-facing message for a failed network connection.
 */
package com.brirara.message.testchatactivity.utils;

public class StringUtil {
	public static final String NETCONNECT_FALI = "网络连接失败，请检查网络设置";
}
