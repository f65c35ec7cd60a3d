// Stands in for the old WeChat SDK's IWXAPI (not served by Maven Central).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	public boolean registerApp(String appId);
}
