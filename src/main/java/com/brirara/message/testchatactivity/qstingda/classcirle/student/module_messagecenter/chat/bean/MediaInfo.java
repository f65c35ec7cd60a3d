/*
 * Public fields holding a media item's description, scheme and file path.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean;

public class MediaInfo {
	public String mDescript;
	public String scheme;
	public String mFilePath;
}
