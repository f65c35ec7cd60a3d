/*
 * Submits a new question to the server and passes the raw response string to a caller-supplied
 * QuestCallBack. CreateQuest builds a fresh client, sets the timeout, packs the type, price, pay
 * type, image URL and ids into form parameters, and posts them asynchronously.
 */
package com.brirara.koudaifudao.bean;

import com.brirara.clrle.Config;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class Quest {
	public static void CreateQuest(int Type, int Price, int PayType, String Imgurl, int UserId, int ChatId, final QuestCallBack callback) {
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		kjh.cleanCache();
		// TIMEOUT is static, so this 10 000 ms value stays in force for every later HttpConfig
		// user after this call.
		HttpConfig.TIMEOUT = 10 * 1000;
		HttpParams params = new HttpParams();
		params.put("userId", UserId);
		params.put("type", Type);
		params.put("paytype", PayType);
		params.put("price", Price);
		params.put("chatId", ChatId);
		params.put("img", Imgurl);
		kjh.post(Config.HttpUrl + "/Question/Creat", params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // callback may be null; in that case the outcome is dropped.
                if (callback != null) {
                    callback.onFailure(errorNo, strMsg);
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }
        });
	}

	public interface QuestCallBack {
		void onSuccess(String result);
		void onFailure(int errorNo, String strMsg);
	}
}
