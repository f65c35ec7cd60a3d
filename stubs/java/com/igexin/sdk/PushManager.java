// Stands in for Getui's push PushManager (push service, not served by Maven Central).
package com.igexin.sdk;

import java.util.UUID;

import android.content.Context;

/** No push server here: initialize only hands out a client id (system property getui.clientId, else one derived from the package). */
public class PushManager {

	private static final PushManager instance = new PushManager();
	private String clientId;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		if (clientId == null) {
			clientId = System.getProperty("getui.clientId",
					UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", ""));
		}
	}

	public String getClientid(Context context) {
		return clientId;
	}
}
