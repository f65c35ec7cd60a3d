/*
 * Runs one HTTP POST on an AsyncTask background thread and hands the body text or the caught
 * exception to a PostExecute callback on the UI thread. Callers set the URL, context and an
 * optional file or byte body through the setters or setTaskParams, then call execute with two
 * lists: form values and headers. doInBackground delegates to a fresh HttpConnectHelperMultithread
 * and packs the outcome into an HttpConnectTaskResult. The callbacks are skipped once the task is
 * cancelled.
 */
package com.brirara.message.testchatactivity.https.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

public class HttpConnectTask extends AsyncTask<List<NameValuePair>, Long, HttpConnectTaskResult> implements
		DialogInterface.OnKeyListener {
	String TAG="httpconnectTask";
	protected Context mContext = null;

	PostExecute mExecute;
	ProgressUpdate mUpdate;

	File mFile = null;

	byte[] mBytes = null;

	/**
	 * Passed unchanged as the path to doConnection: a leading "/" makes it relative to the base
	 * URL, and anything else is used as a full URL.
	 */
	protected String mUrl = null;

	private boolean mCancel = true;
	
	private boolean needMiss=false;
	public HttpConnectTask(){}
	public HttpConnectTask(Context context, String url) {
		this.mContext = context;
		this.mUrl = url;
		setWaiter();
	}
	public boolean isNeedMiss() {
		return needMiss;
	}
	public void setNeedMiss(boolean needMiss) {
		this.needMiss = needMiss;
	}
	/**
	 * Requires at least two arguments: params[0] is the form values and params[1] the headers.
	 * Either may be null, but calling with one argument throws ArrayIndexOutOfBoundsException. The
	 * result's s is null whenever an exception was caught, and e is null on success. Runtime
	 * exceptions other than IllegalStateException are not caught here.
	 */
	@Override
	protected HttpConnectTaskResult doInBackground(List<NameValuePair>... params) {
		
		HttpConnectHelperMultithread httpconnectHelper = new HttpConnectHelperMultithread();
		InputStream inputStream=null;
		
		// params[0] 为请求参数，params[1] 为请求头
		HttpConnectTaskResult result = new HttpConnectTaskResult();
		result.s = null;
		String return1 = null;
		try {
			inputStream = httpconnectHelper.doConnection(mUrl,params[0],mFile,mBytes,params[1]);
			// Cancellation is checked only after the request returns; clearing RUNNING then makes
			// readToString drop the body and return null.
			if (isCancelled())
				httpconnectHelper.RUNNING = false;
			if (inputStream == null) {
				return1=null;
			}else{
				return1= httpconnectHelper.readToString(inputStream);
			}
			result.e = null;

		} catch (ClientProtocolException e) {
			Log.d(TAG, "ClientProtocolException");
			
			e.printStackTrace();
			result.e = e;

		} catch (IllegalStateException e) {
			Log.d(TAG, "IllegalStateException");
				
			e.printStackTrace();
			result.e = e;

		} catch (IOException e) {

			e.printStackTrace();

			if (e instanceof MalformedURLException) {
				Log.d(TAG, "MalformedURLException");
				
				result.e = (MalformedURLException) e;
			} else if (e instanceof UnsupportedEncodingException) {
				Log.d(TAG, "UnsupportedEncodingException");
				
				result.e = (UnsupportedEncodingException) e;
			} else {
				Log.d(TAG, "IOException");
				
				result.e = e;
			}
		} 
		
		
		// return1 is still null here when an exception was caught, so s and e are never both set.
		result.s = return1;
		Log.i("HttpConnURL", "return "+result.s);

		return result;
	}

	@Override
	protected void onPostExecute(HttpConnectTaskResult result) {
		// The listener sees the result only when the task was not cancelled and a PostExecute was
		// set.
		if (!isCancelled()&&mExecute!=null) {
			mExecute.onPostExecute(result);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		if (!isCancelled()&&mUpdate!=null) {
			mUpdate.onProgressUpdate(values);
		}
		super.onProgressUpdate(values);
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public void setFile(File mFile) {
		this.mFile = mFile;
	}

	/**
	 * This overload stores a raw byte body. When form values are null the bytes take precedence
	 * over a file set with the other overload.
	 */
	public void setFile(byte[] mBytes) {
		this.mBytes = mBytes;
	}

	public void setTaskParams(Context context, String url) {
		this.mContext = context;
		this.mUrl = url;
		setWaiter();
	}
	private void setWaiter(){

	}
	/**
	 * Same as the two-argument form, except that setWaiter runs only when needWaiter is true.
	 */
	public void setTaskParams(Context context, String url, boolean needWaiter) {
		this.mContext = context;
		this.mUrl = url;
		if(needWaiter) setWaiter();
	}

	/**
	 * The byte body is stored after the base setup, and any earlier file stays set.
	 */
	public void setTaskParams(Context context, String url, byte[] bytes) {
		setTaskParams(context, url);
		this.mBytes = bytes;
	}

	public void setTaskParams(Context context, String url, File file) {
		setTaskParams(context, url);
		this.mFile = file;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public void setPostExecute(PostExecute Execute) {
		this.mExecute = Execute;
	}

	public void setProgressUpdate(ProgressUpdate Update) {
		this.mUpdate = Update;
	}

	/**
	 * Returning false leaves every key event unhandled, so the dialog's default handling still
	 * applies.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

	
	public void CanCancel(boolean mCancel) {
		this.mCancel = mCancel;
	}

	/**
	 * Receives progress values forwarded from onProgressUpdate while the task is not cancelled.
	 */
	public interface ProgressUpdate
	{
		public void onProgressUpdate(Long... progress);
	}
}
