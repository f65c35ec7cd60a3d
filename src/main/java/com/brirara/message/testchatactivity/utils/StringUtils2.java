/*
 * Splits user@host/resource addresses with plain index searches; a null address comes back as
 * null.
 */
package com.brirara.message.testchatactivity.utils;

/**
 * XMPP 地址 user@host/resource 的拆分
 */
public class StringUtils2 {

	/**
	 * user@host/resource 的 user
	 */
	public static String parseName(String jid) {
		if (jid == null) {
			return null;
		}
		int at = jid.indexOf('@');
		// For "u@h/r" this gives "u"; with no '@' the whole string is returned unchanged.
		return at < 0 ? jid : jid.substring(0, at);
	}

	/**
	 * 去掉 /resource
	 */
	public static String parseBareAddress2(String jid) {
		if (jid == null) {
			return null;
		}
		int slash = jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}
}
