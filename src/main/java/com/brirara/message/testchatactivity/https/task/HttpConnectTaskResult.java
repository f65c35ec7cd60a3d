/*
 * Holds one request outcome: s is the body text or null, and e is the caught exception or null.
 */
package com.brirara.message.testchatactivity.https.task;

public final class HttpConnectTaskResult {
	public String s;
	
	public Exception e;
}
