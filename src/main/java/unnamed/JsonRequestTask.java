/*
 * Posts a JSON object to a URL on a background thread and passes the response text to the MyAsync
 * it was created with. Execute it with params[0] as the URL string and params[1] as the
 * JSONObject.
 */
package unnamed;

import android.os.AsyncTask;

import com.brirara.NetWork.MyAsync;

import org.json.JSONObject;

/**
 * 通知转发（tongzhi.json）：应答的 code 交给 finish(int)，网络失败为 3
 */
public class JsonRequestTask extends AsyncTask<Object, Void, String> {
	MyAsync async;

	public JsonRequestTask(MyAsync async) {
		this.async = async;
	}

	@Override
	protected String doInBackground(Object... params) {
		return SingleUserRequestTask.post((String) params[0], (JSONObject) params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		// A null response is reported to the listener as state 3.
		if (result == null) {
			if (async.userInfoListener != null) {
				async.userInfoListener.finish(3);
			}
			return;
		}
		// Both handlers receive the same text, the status handler first.
		async.onStatusFinished(result);
		async.onStringResult(result);
	}
}
