/*
 * Uploads local files as multipart POSTs with KJHttp and reports the result through
 * OnUploadListener. The single-file overload sends one part named file_data and passes the "url"
 * value of the JSON object reply to onSuccess(String). The two batch overloads number their parts
 * and pass the JSON string-array reply to onSuccess(List). Each call builds its own client and
 * clears its cache first, and results are dropped when the listener is null.
 */
package com.brirara.koudaifudao.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class HttpUpLoadHelper {

	/**
	 * 直接返回url
	 * @param filename
	 */
	public static void upload(String filename, final OnUploadListener lister ) {
		KJHttp kjh = new KJHttp();
		kjh.cleanCache();
		
		HttpParams params = new HttpParams();
		
		params.put("file_data", new File(filename));
		kjh.post("http://upload.example/Upload/Index", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (lister != null) {
							Gson g = new Gson();
							Type type = new TypeToken<HashMap<String,String>>(){}.getType();
							HashMap<String,String> hashmaps = g.fromJson(t, type);
							// A reply without a "url" key passes null to the listener.
							String http_url = hashmaps.get("url");
							lister.onSuccess(http_url);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (lister != null) {
							lister.onFailure(errorNo, strMsg);
						}
					}

				});
	}

	public static void upload(String[] filenames, final OnUploadListener lister) {
		HttpConfig cfg = new HttpConfig();
		// TIMEOUT is static (the ArrayList overload writes it through the class name), so this
		// 30000 ms value applies to every HttpConfig, not only cfg.
		cfg.TIMEOUT = 30000;
		KJHttp kjh = new KJHttp(cfg);
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		int i = 0;
		for(String filename : filenames){
			// For example, {"a.jpg","b.jpg"} becomes the parts file_data0 and file_data1.
			params.put("file_data"+i, new File(filename));
			i ++;
		}
		kjh.post("http://upload.example/Upload/BatchUpload", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.e("t", t);
						if (lister != null) {
							Gson g = new Gson();
							Type type = new TypeToken<List<String>>(){}.getType();
							List<String> list = g.fromJson(t, type);
							// An empty array is reported as a failure with code -1 and an empty
							// message.
							if (list.size() > 0) {
								lister.onSuccess(list);
							} else {
								lister.onFailure(-1, "");
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (lister != null) {
							lister.onFailure(errorNo, strMsg);
						}
					}
				});
	}
	public static void upload(ArrayList<String> filenames, final OnUploadListener lister) {
		HttpConfig cfg = new HttpConfig();
		KJHttp kjh = new KJHttp(cfg);
		kjh.cleanCache();
		// This static write replaces the 30000 ms set by the array overload for anything that
		// reads TIMEOUT afterwards.
		HttpConfig.TIMEOUT = 10000;
		HttpParams params = new HttpParams();
		int i = 0;
		for(String filename : filenames){
			// Each file goes through BitmapHelperEx.comImage before it is attached, and this
			// overload passes an empty reply list straight to onSuccess.
			BitmapHelperEx.comImage(filename);
			params.put("file_data"+i, new File(filename));
			i ++;
		}
		kjh.post("http://upload.example/Upload/BatchUpload", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.e("t", t);
						if (lister != null) {
							Gson g = new Gson();
							Type type = new TypeToken<List<String>>(){}.getType();
							List<String> list = g.fromJson(t, type);
								lister.onSuccess(list);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (lister != null) {
							lister.onFailure(errorNo, strMsg);
						}
					}
				});
	}

	/**
	 * Batch uploads answer through onSuccess(List) and single uploads through onSuccess(String),
	 * so an implementer must provide both.
	 */
	public interface OnUploadListener {
		void onSuccess(List<String> urls);
		void onSuccess(String url);
		void onFailure(int errorNo, String strMsg);
	}
}
