/*
 * Checked exception with no fields or constructors beyond the defaults.
 */
package com.brirara.message.testchatactivity.https.task;

public class NetWorkNotAvailableException extends Exception {
	
	private static final long serialVersionUID = -2237148882606494674L;

}
