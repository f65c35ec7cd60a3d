/*
 * Registers and unregisters this device for push delivery by posting form requests to a
 * push-notification service. SendApply reads the client id from the push SDK and sends it with the
 * user id. SendUnApply sends only the user id. Both calls are asynchronous and return before the
 * response arrives.
 */
package com.brirara.koudaifudao.bean;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 向服务器登记推送token
 *
 */
public class PushManage {

	/**
	 * 登记当前设备的推送token
	 */
	public static void SendApply(int UserId, Context context) {
		String Clientid = PushManager.getInstance().getClientid(context);
		// If no client id is available yet, nothing is sent and no error is reported.
		if (Clientid != null) {
			KJHttp kjh = new KJHttp();
			kjh.cleanCache();
			HttpParams params = new HttpParams();
			params.put("user_id", UserId);
			// SendUnApply sends the same device_type value, so register and unregister requests
			// stay paired.
			params.put("device_type", 90);
			params.put("token", Clientid);
			kjh.post("http://im.app.example:8651/plugins/pushNotifications/apply", params, new HttpCallBack() {

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                }
            });
		}

	}

	/**
	 * 注销推送token
	 */
	public static void SendUnApply(final int UserId) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("user_id", UserId);
		params.put("device_type", 90);
		kjh.post("http://im.app.example:8651/plugins/pushNotifications/unapply", params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Both outcomes are logged at error level under the method name; SendApply logs
                // neither outcome.
                Log.e("SendUnApply onFailure", strMsg);
            }

            @Override
            public void onSuccess(String t) {
                Log.e("SendUnApply onSuccess", t);
                super.onSuccess(t);
            }
        });
	}

}
