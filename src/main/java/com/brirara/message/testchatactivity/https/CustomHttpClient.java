/*
 * Builds Apache HttpClient instances for Android and classifies the active network connection.
 * getNewInstance sets HTTP/1.1, 15-second timeouts and a retry handler, then asks checkNetworkType
 * whether a carrier WAP gateway must be used as the proxy. getNewHttpClient builds a client whose
 * https scheme uses SSLSocketFactoryEx. execute sends one request through such a client and logs
 * the elapsed time. checkNetworkType reads the connectivity service and, on mobile data, the
 * preferred APN row and the network's extra info, then returns one of the TYPE_ constants.
 */
package com.brirara.message.testchatactivity.https;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.brirara.message.testchatactivity.utils.IOUtils;

import java.io.IOException;
import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class CustomHttpClient {

    private static final String TAG = CustomHttpClient.class.getSimpleName();

    /**
     * APN names matched exactly against the network's extra info in checkNetworkType; CTWAP is
     * instead matched as a prefix of the APN's user column.
     */
    public static final String UNIWAP = "uniwap";
    public static final String WAP3G = "3gwap";
    public static final String CMWAP = "cmwap";
    public static final String CTWAP = "ctwap";

    /**
     * Values returned by checkNetworkType. TYPE_OTHER_WAP is the default for wifi and for any
     * available connection not recognised as carrier WAP, including mobile data without a matching
     * APN.
     */
    public static final int TYPE_CM_CU_WAP = 4;// 移动|联通wap网络
    public static final int TYPE_CT_WAP = 5;// 电信wap网络
    public static final int TYPE_OTHER_WAP = 6;// wifi网络
    public static final int TYPE_NET_WORK_DISABLED = 0;// 网络不可用

    /** 超时设置为15秒 */
    private static final int TIMEOUT = 15000;
    /**
     * In getNewInstance this serves as both the connect and the read timeout; in getNewHttpClient
     * TIMEOUT is the connect timeout instead.
     */
    private static final int TIMEOUT_SOCKET = 15000;

    /**
     * Content URI of the preferred APN row that checkNetworkType queries for its user and proxy
     * columns.
     */
    private static Uri PERFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * Passed to DefaultHttpRequestRetryHandler together with true, so requests that were already
     * fully sent may also be retried, up to 3 times.
     */
    private static final int MAX_RETRY_TIMES = 3;

    /**
     * 
     * @param context
     * @return
     */
    public static HttpClient getNewInstance(Context context) {
        // Start time used only for the build-time log below.
        long first = System.currentTimeMillis();
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(basicHttpParams, HttpVersion.HTTP_1_1);
        // This client declares ISO-8859-1 as its content charset, while getNewHttpClient uses
        // UTF-8.
        HttpProtocolParams.setContentCharset(basicHttpParams, "ISO-8859-1");
        // With expect-continue, a request with a body sends its headers first and waits for the
        // server's 100 Continue before sending the body.
        HttpProtocolParams.setUseExpectContinue(basicHttpParams, true);
        HttpProtocolParams
                .setUserAgent(
                        basicHttpParams,
                        "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
        // How long to wait for a free connection from the connection manager, separate from the
        // socket timeouts below.
        ConnManagerParams.setTimeout(basicHttpParams, TIMEOUT);
        HttpConnectionParams.setConnectionTimeout(basicHttpParams,
                TIMEOUT_SOCKET);
        HttpConnectionParams.setSoTimeout(basicHttpParams, TIMEOUT_SOCKET);
        // 注册http协议和https协议。
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        // A thread-safe pooled manager lets one returned client serve requests from several
        // threads.
        ClientConnectionManager ccManager = new ThreadSafeClientConnManager(
                basicHttpParams, schemeRegistry);

        DefaultHttpClient defaultHttpClient = new DefaultHttpClient(ccManager,
                basicHttpParams);

        // ============设置代理=====================

        int netWorkType = checkNetworkType(context);

        // Only the two WAP types get a proxy; TYPE_NET_WORK_DISABLED and TYPE_OTHER_WAP connect
        // directly.
        switch (netWorkType) {
            case TYPE_CM_CU_WAP: {
                HttpHost httpHost = new HttpHost("10.0.0.172", 80, "http");
                defaultHttpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, httpHost);
                Log.v(TAG, "当前的网络类型是ct_wap,代理是10.0.0.172访问www");
                break;
            }
            case TYPE_CT_WAP: {
                HttpHost httpHost = new HttpHost("10.0.0.200", 80, "http");
                defaultHttpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, httpHost);
                Log.v(TAG, "当前的网络类型是cm_cu_wap,代理是10.0.0.200访问www");
                break;
            }
            default:
                break;
        }

        // ============设置代理=====================
        long end = System.currentTimeMillis();
        Log.v(TAG, "获取连接耗费的时间是:" + (end - first));

        defaultHttpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(MAX_RETRY_TIMES, true));
        return defaultHttpClient;
    }
    /**
     * 得到一个支持https的HttpClient
     * @return HttpClient
     */
    public static HttpClient getNewHttpClient() {
        // Any exception while building the keystore or TLS factory falls back to a
        // DefaultHttpClient with default parameters and none of the timeouts set here.
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null arguments creates an empty keystore; SSLSocketFactoryEx still
            // builds its sockets from a TLS context initialised with platform defaults.
            trustStore.load(null, null);

            SSLSocketFactoryEx sf = new SSLSocketFactoryEx(trustStore);
            // The browser-compatible verifier lets a wildcard certificate name match hosts at any
            // subdomain depth.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }
    /**
     * The context argument is not used. Each call builds a new client and connection manager, so
     * connections are not pooled across calls. Connect and I/O failures propagate to the caller.
     */
    public static HttpResponse execute(Context context, HttpUriRequest request) throws ConnectTimeoutException, IOException {
        HttpClient client = getNewHttpClient();
        long start = System.currentTimeMillis();
        HttpResponse response;
        response = client.execute(request);
        long end = System.currentTimeMillis();
        Log.v(TAG, "Response请求耗费时间:" + (end - start));
        return response;
    }
    
    /**
     * 检测已获取的activeNetInfo 返回一个int值
     */
    public static int checkNetworkType(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network.
        NetworkInfo aactiveNetInfo = connectivity.getActiveNetworkInfo();
        int netType = TYPE_OTHER_WAP;

        if (aactiveNetInfo == null) {
            Log.v(TAG, "无网络!");
            netType = TYPE_NET_WORK_DISABLED;
        } else if (aactiveNetInfo.isAvailable()) {
            int type = aactiveNetInfo.getType();
            
            if (type == ConnectivityManager.TYPE_WIFI) {
                Log.v(TAG, "当前使用的是wifi网络!");
                netType = TYPE_OTHER_WAP;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                
                Cursor cursor = null;
                try {
                    // If the query returns null, the else branch below runs and fails on the null
                    // cursor. The catch block absorbs that failure and detection continues with
                    // the extra-info check.
                    cursor = context.getContentResolver().query(
                            PERFERRED_APN_URI, null, null, null, null);
                    if (cursor != null && !cursor.moveToFirst()) {
                        // 无数据的游标
                    } else {
                        String user = cursor.getString(cursor
                                .getColumnIndex("user"));
                        // An APN user starting with "ctwap" returns TYPE_CT_WAP at once; any other
                        // user falls through to the extra-info check.
                        if (!TextUtils.isEmpty(user)) {
                            Log.i(TAG,
                                    "代理:"+ cursor.getString(cursor.getColumnIndex("proxy")));
                            if (user.startsWith(CTWAP)) {
                                Log.i(TAG, "=====================>电信wap网络");
                                netType = TYPE_CT_WAP;
                                
                                // Returning from inside try still runs the finally block, so the
                                // cursor is closed on this path too.
                                return netType;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.close(cursor);
                }

                // For mobile networks the extra info is usually the APN name. The match is exact
                // and case-sensitive: "cmwap" gives TYPE_CM_CU_WAP, while "CMWAP" leaves
                // TYPE_OTHER_WAP.
                String netType2 = aactiveNetInfo.getExtraInfo();
                if (CMWAP.equals(netType2) || WAP3G.equals(netType2)
                        || UNIWAP.equals(netType2)) {
                    Log.i("", "=====================>移动联通wap网络");
                    netType = TYPE_CM_CU_WAP;
                }
            }
        } else {
            // A network that exists but is not available counts as disabled.
            Log.v(TAG, "无网络!");
            netType = TYPE_NET_WORK_DISABLED;
        }
        return netType;
    }
}
