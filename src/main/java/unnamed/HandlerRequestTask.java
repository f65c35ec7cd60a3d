/*
 * Runs a JSON POST on a background thread through SingleUserRequestTask.post, with no progress
 * dialog. On the main thread it hands the reply to MyAsync. A non-null reply goes to dispatch and
 * then to onStringResult. A failed request only notifies userInfoListener, if there is one. In
 * both cases a message is sent to MyAsync's handler when one is set.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Message;

import com.brirara.NetWork.MyAsync;

import org.json.JSONObject;

/**
 * 不显示进度框的 JSON 请求；应答交给 MyAsync 的 handler（what=position，obj=应答，失败时 null）
 */
public class HandlerRequestTask extends AsyncTask<Object, Void, String> {
	MyAsync async;

	public HandlerRequestTask(MyAsync async) {
		this.async = async;
	}

	@Override
	protected String doInBackground(Object... params) {
		// params[0] must be a String and params[1] a JSONObject; any other types throw
		// ClassCastException here.
		return SingleUserRequestTask.post((String) params[0], (JSONObject) params[1]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			// dispatch runs before onStringResult, so the typed listeners see the reply before the
			// raw string callback does.
			SingleUserRequestTask.dispatch(async, result);
			async.onStringResult(result);
		} else if (async.userInfoListener != null) {
			// With no reply there is nothing to dispatch, so finish() is the only signal
			// userInfoListener gets that the request ended.
			async.userInfoListener.finish();
		}
		if (async.handler != null) {
			// This message is sent for both success and failure, so the handler must be ready for
			// a null obj.
			async.handler.sendMessage(Message.obtain(async.handler, async.position, result));
		}
	}
}
