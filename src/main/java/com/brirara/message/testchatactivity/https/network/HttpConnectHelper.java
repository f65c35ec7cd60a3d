package com.brirara.message.testchatactivity.https.network;

import com.brirara.message.testchatactivity.https.task.HttpConnectHelperMultithread;

/**
 * 联网帮助类（isNetWorkAvailable 等由多线程版提供）
 */
public class HttpConnectHelper extends HttpConnectHelperMultithread {
}
