/*
 * Sends HTTP POST requests through one lazily created, process-wide Apache HttpClient and returns
 * the response body of the first candidate base URL that answers 200. The doConnection overloads
 * all funnel into the five-argument version. That version chooses the request entity (form values,
 * raw bytes or a file), adds any headers, executes the request and returns the open content
 * stream. readToString then drains that stream into a String, stopping early once RUNNING is
 * cleared by another thread. The HttpClient and its thread-safe connection pool are static, so
 * every instance shares them.
 */
package com.brirara.message.testchatactivity.https.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.brirara.message.testchatactivity.https.network.UtilURLs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpConnectHelperMultithread implements UtilURLs {
	public static final String ENCODING_UTF_8 = "UTF-8";
	/**
	 * Created on first use by getHttpClient under the class lock, and reused by every instance
	 * after that.
	 */
	private static HttpClient customerHttpClient;

	/**
	 * Per-instance flag read on each loop pass of readToString; setting it to false from another
	 * thread stops the read after the current line.
	 */
	public boolean RUNNING = true;

	private static final String TAG = "HttpConnectHelper";
	private static final String TAG02 = "HttpConnURL";
	
	/**
	 * Both timeouts are in milliseconds (30 s each) and are applied to every request through
	 * setHttpParams.
	 */
	public static final int CONNECTION_TIMEOUT = 30 * 1000; // 连接超时
	public static final int SO_TIMEOUT = 30 * 1000; // Socket超时    


	/**
	 * 获取当前可用的http地址
	 * @return
	 */
	public static String[] getAvailableUrl(){
		// doConnection tries these bases in order and stops at the first 200 response. There is
		// only one entry, so there is never a second attempt.
		return new String[]{"http://api.service.example"};
	}
	
	
	/**
	 * Returns true only when an active network exists and its state is CONNECTED. A null active
	 * network info (no connection at all) yields false.
	 */
	public static boolean isNetWorkAvailable(Context context){
		boolean netWorkAvailable=false;
		ConnectivityManager conn=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net=conn.getActiveNetworkInfo();
		if (net!=null&&(net.getState()==NetworkInfo.State.CONNECTED)) {
			netWorkAvailable=true;
		}
		return netWorkAvailable;
	}
	
	/**
	 * 连接方法（无请求头）
	 * @param context
	 * @param path
	 * @param values
	 * @return
	 */
	public InputStream doConnection(Context context, String path, List<NameValuePair> values) throws IOException {
		return doConnection(context, path, values, null);
	}

	/**
	 * 连接方法
	 * @param context
	 * @param path
	 * @param values
	 * @param headerValues
	 * @return
	 */
	public InputStream doConnection(Context context, String path, List<NameValuePair> values, List<NameValuePair> headerValues) throws IOException {
		return doConnection(path, values, null, null, headerValues);
	}

	/**
	 * 上传文件
	 */
	public InputStream doConnection(Context context, String path, File file,
			List<NameValuePair> headerValues) throws IOException {
		return doConnection(path, null, file, null, headerValues);
	}
	
	/**
	 * Core request method. It returns the 200 response's content stream, which the caller must
	 * read and close (readToString does both). It returns null when path is null or no base
	 * answers 200. Other IOExceptions from execute propagate to the caller.
	 */
	public InputStream doConnection(String path, List<NameValuePair> values, File file, byte[] bytes,
			List<NameValuePair> headerValues) throws IOException {
		String regionurl;
		StringBuffer url=null;
		InputStream inputStream = null;
		String[] urls = getAvailableUrl();

		if(path==null||urls == null)return null;
		// Each pass rebuilds the request, so a failed attempt leaves nothing behind for the next
		// base.
		for (String availableUrl : urls) {
			Log.d(TAG, "final url is " + availableUrl + path);
			 url=new StringBuffer();
			 // This query string is built only for the log line below; the request itself carries
			 // values in the form body. With two pairs a=1 and b=2 it logs "?a=1&b=2".
			 if(values!=null&&values.size()>0){
				 url.append("?");
				   for(int i=0;i<values.size();i++){
	                     if(i==0)
	                         url.append(values.get(i).toString());
	                     else
	                         url.append("&"+values.get(i).toString());
	             }
			 }
			
			 Log.i(TAG02, "final url is " + availableUrl + path+url.toString());
			 
			// 相对路径拼接到服务器地址上，否则直接使用完整地址
			if (!path.startsWith("/")) {
				regionurl=path;
			}else{
				// A leading "/" marks a relative path, which is appended to the base, e.g.
				// "/login" becomes base + "/login".
				regionurl=availableUrl + path;
			}
			
            HttpPost httpPost = new HttpPost(regionurl);
            if(headerValues!=null){  //设置请求头
                   for(NameValuePair header:headerValues){
                          httpPost.addHeader(header.getName(), header.getValue());
                    }
             }
            
            HttpEntity httpEntity = null; 
            // Entity precedence is values, then bytes, then file, so a non-null values list wins
            // even when bytes or a file are also set. An empty values list still yields an empty
            // form entity.
            if(values != null){
            	// 使用表单提交
            	httpEntity = new UrlEncodedFormEntity(values,ENCODING_UTF_8);
            }else if(bytes != null){
            	// 将字节数组作为实体提交
            	httpEntity = new ByteArrayEntity(bytes);
            }else if(file != null){
            	// 选择将文件作为实体提交
            	httpEntity = new FileEntity(file,"binary/octet-stream");
            	
                httpPost.setEntity(httpEntity);
            }
          
          // When values, bytes and file are all null, the POST goes out with no body.
          if(httpEntity!= null)    httpPost.setEntity(httpEntity);  //为请求添加请求实体
          
  		   HttpClient httpClient;
  		   httpClient = getHttpClient();
  		   HttpResponse httpResponse=null;
		// A pool-wait timeout is swallowed here and leaves httpResponse null, so the loop moves on
		// to the next base. Any other IOException escapes the method.
		try {
			httpResponse = httpClient.execute(httpPost);
		} catch (ConnectionPoolTimeoutException e) {
			e.printStackTrace();
		}
      
  		Log.d(TAG, "httpResponse is return");
		// On 200 the content stream is returned still open and the loop ends.
		if(httpResponse!=null&&httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
			inputStream = httpResponse.getEntity().getContent();
			break;
		}else if(httpResponse!=null&&httpResponse.getEntity()!=null){
			httpResponse.getEntity().consumeContent();
		}
		}

		// This stays null unless some attempt got a 200.
		return inputStream;
	}
	 /**
     * 获取HttpClient对象，用Apache的开源框架实现,用于处理Http请求
     *
     * @return HttpClient
     */
   protected synchronized static HttpClient getHttpClient() { //使用单例模式
           // Lazy singleton guarded by the synchronized static method, so concurrent first calls
           // build only one client.
           if (null == customerHttpClient) {
          /* 支持HTTP、HTTPS两种模式 */
          SchemeRegistry schReg = new SchemeRegistry();
          // Plain sockets on port 80 and default SSL sockets on 443 let the shared client serve
          // both http and https URLs.
          schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
          schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
          /* 使用线程安全的连接管理来创建HttpClient */
          ClientConnectionManager conMgr =
                     new ThreadSafeClientConnManager(setHttpParams(), schReg);
          
          // setHttpParams is called again here, so the connection manager and the client each hold
          // their own but identical parameter set.
          customerHttpClient = new DefaultHttpClient(conMgr, setHttpParams());
    }
          return customerHttpClient;
}
   
   private static BasicHttpParams setHttpParams(){
       BasicHttpParams params = new BasicHttpParams();
    /* 设置请求协议参数 */
       HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
       HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);  ///设置字符集
       // Expect-continue makes the client send the headers first and wait for the server's
       // go-ahead before sending a body.
       HttpProtocolParams.setUseExpectContinue(params, true);
       HttpProtocolParams.setUserAgent(params, "Android");     //设置User-Agent

    /* 设置连接超时和请求超时 */
       HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
       HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

       /***从连接池中取时间长度***/
       ConnManagerParams.setTimeout(params, 1000);

    // These params also cap the wait for a pooled connection at 1000 ms. Past that, execute throws
    // ConnectionPoolTimeoutException, which doConnection catches.
    return params;
}


	/**
	 * Joins the lines of the stream decoded as UTF-8 without line separators, so "a\nb" becomes
	 * "ab". An empty body returns null rather than "".
	 */
	public String readToString(InputStream stream) throws IOException{
		BufferedReader reader=new BufferedReader(new InputStreamReader(stream, ENCODING_UTF_8));
		StringBuffer buffer=new StringBuffer();
		String line=null;
		Log.d(TAG, "RUNNING is "+RUNNING);
		try {
		// readLine runs before RUNNING is tested, so once RUNNING is false the line just read is
		// discarded and the loop ends.
		while (((line=reader.readLine())!=null&&RUNNING)) {
			Log.d(TAG, buffer.toString());
			buffer.append(line);
		}
		} finally {
		// Both the reader and the stream are closed even when reading throws.
		reader.close();
		stream.close();
		}
		if(buffer.length()<=0)return null;
		return buffer.toString();
	}
}
