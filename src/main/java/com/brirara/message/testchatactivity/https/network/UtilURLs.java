package com.brirara.message.testchatactivity.https.network;

/**
 * 网络请求地址的公共接口, 由连接帮助类实现
 */
public interface UtilURLs {
}
