/*
 * An AsyncTask that does nothing: the constructor keeps nothing from the MyAsync it gets, and the
 * background step returns null.
 */
package unnamed;

import android.os.AsyncTask;

import com.brirara.NetWork.MyAsync;

/**
 * 无请求地址的 MyAsync：不发请求
 */
public class ServerTask extends AsyncTask<Object, Void, String> {

	public ServerTask(MyAsync async) {
	}

	@Override
	protected String doInBackground(Object... params) {
		return null;
	}
}
