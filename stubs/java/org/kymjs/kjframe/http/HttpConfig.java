// Stands in for KJFrameForAndroid's HttpConfig: settings shared by every KJHttp client.
package org.kymjs.kjframe.http;

public class HttpConfig {

	/** Connect and read timeout in milliseconds; static, so it applies to every client. */
	public static int TIMEOUT = 5000;
}
