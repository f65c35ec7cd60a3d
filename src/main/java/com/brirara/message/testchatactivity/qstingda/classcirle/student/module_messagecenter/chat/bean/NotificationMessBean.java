package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean;

/**
 * 通知消息（JSON 形式）
 */
public class NotificationMessBean {
}
