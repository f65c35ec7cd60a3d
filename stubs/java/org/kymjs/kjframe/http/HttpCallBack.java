// Stands in for KJFrameForAndroid's HttpCallBack: KJHttp calls these on the main thread.
package org.kymjs.kjframe.http;

import java.nio.charset.Charset;

public abstract class HttpCallBack {

	/** Called before the request is sent. */
	public void onPreStart() {
	}

	/** Receives the response body; by default hands it on as UTF-8 text. */
	public void onSuccess(byte[] t) {
		onSuccess(new String(t, Charset.forName("UTF-8")));
	}

	public void onSuccess(String t) {
	}

	/** errorNo is the HTTP status, or -1 when no response came. */
	public void onFailure(int errorNo, String strMsg) {
	}
}
