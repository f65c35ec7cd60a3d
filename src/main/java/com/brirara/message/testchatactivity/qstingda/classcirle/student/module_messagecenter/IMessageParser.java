package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter;

/**
 * 消息解析接口
 */
public interface IMessageParser {

}
