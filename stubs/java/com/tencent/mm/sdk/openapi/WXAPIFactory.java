// Stands in for the old WeChat SDK's WXAPIFactory (not served by Maven Central).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	// there is no WeChat client to register with, so registration always succeeds
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}
		};
	}
}
