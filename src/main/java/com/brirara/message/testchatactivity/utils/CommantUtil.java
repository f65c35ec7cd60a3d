/*
 * Posts form fields and an optional file as a multipart request with Apache HttpClient, reporting
 * upload progress as a percentage to a Handler. The total entity length is stored in a static
 * field before sending so the progress callback can divide by it. The body of a 200 response is
 * returned as a string; any other status gives an empty string. Failures are rethrown unchecked
 * after the request is aborted, and the connection manager is shut down on every path.
 */
package com.brirara.message.testchatactivity.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brirara.message.testchatactivity.https.CustomMultipartEntity;
import com.brirara.message.testchatactivity.https.CustomMultipartEntity.ProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.DefaultHttpClient;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class CommantUtil {

	/**
	 * Both fields are static, so every uploadSubmit call in the process shares them.
	 */
	static long totalSize;
	static int sendNum;
	public static String uploadSubmit(String url,
									  Map<String, String> params, File file, final Handler handler, final int what) {
		HttpPost httppost = new HttpPost(url);
		HttpClient client = new DefaultHttpClient();
		String content = null;
		HttpResponse response;
		CustomMultipartEntity entity = new CustomMultipartEntity(new ProgressListener() {

			// 上传进度显示
			@Override
			public void transferred(long num) {
				Message msg = new Message();
				// Percent of the entity written so far, e.g. 50000 of 200000 bytes gives 25, sent
				// as arg1 with the caller's what code.
				sendNum =(int)(((float)num / totalSize) * 100);
				Log.d("sendNum", sendNum+"");
				msg.what = what;
				msg.arg1 = sendNum;
				handler.sendMessage(msg);
			}
		});
		if (null != params && !params.isEmpty()) {
			for (Entry<String, String> entry : params.entrySet()) {
				// Fields whose values are null or only whitespace are left out of the form.
				if (null != entry.getValue() && entry.getValue().trim().length() > 0) {
					entity.addPart(entry.getKey(), new StringBody(entry
							.getValue(), ContentType.create("text/plain", Charset.forName("UTF-8"))));
				}
			}
		}
		if (null != file && file.exists()) {
			// A missing or nonexistent file sends only the text fields.
			entity.addPart("file_data", new FileBody(file));
		}
		// Must be read after every part is added, because the progress callback divides by this
		// length.
		totalSize = entity.getContentLength();
		httppost.setEntity(entity);
		try {
			response = client.execute(httppost);
			int stateCode = response.getStatusLine().getStatusCode();
			StringBuffer stringBuffer = new StringBuffer();
			System.out.println("222");
			if (stateCode == 200) {
				System.out.println("333");
				HttpEntity res_entity = response.getEntity();
				if (res_entity != null) {
					InputStream is = res_entity.getContent();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is));
					String buffer = "";
					try {
						// readLine strips line breaks, so a multi-line response comes back joined
						// into one line.
						while ((buffer = br.readLine()) != null) {
							stringBuffer.append(buffer);
						}
					} finally {
						br.close();
					}
				}
			}
			content = stringBuffer.toString();
			httppost.abort();
			return content;
		} catch (Throwable e) {
			httppost.abort();
			throw rethrow(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	// 不声明受检异常，原样抛出给调用方
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
