/*
 * Contract for parsing an Android Message and reporting the result to a listener.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter;

import android.os.Message;

/**
 * 消息解析接口
 */
public interface IMessageParser {
	void startOnParserListener(MessageParser.MessageParserListener mpListener, Message msg);
}
