/*
 * Shared constants for the chat module: upload parameter names, integer codes for chat-room
 * notices, instruction kinds and message content kinds, string message kinds, broadcast action
 * names, server settings and content URIs. TalkProvider and MemberProvider build their UriMatcher
 * entries from the authority and last path segment of URI_CHAT_LOGS and URI_CHAT_MEMBER, so
 * editing either URI changes which requests those providers accept. XMPP_UPLOAD is read from a JVM
 * system property, with a built-in fallback, once when the interface is initialized, so setting
 * the property later has no effect.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat;

import android.net.Uri;

public interface XmppValuePairs {
	
	
	public static final String CHAT_AVATAR = "avatar";
	public static final String CHAT_IMAG = "chat_img";
	public static final String CHAT_VIDEO = "chat_video";
	
	public static final String CHAT_BACKGROUND = "background";
	public static final String FILEUPLOAD_FILEDATE = "file_data";//上传文件的参数名
	public static final String FILEUPLOAD_FILETYPE = "type";//上传文件的类型

	/**
	 * Room notice codes run 1 to 7 and then 104, and they reuse the same small numbers as the
	 * KDInstructionType codes below, so a bare int can only be read correctly if it is known which
	 * field it came from.
	 */
	public static final int KDChatRoomOperatorTypeInvited = 1;//通知成员被邀请进入
	public static final int KDChatRoomOperatorTypeJoin = 2;//通知成员加入
	public static final int KDChatRoomOperatorTypeRemoveUser = 3;//通知成员被踢出房间
	public static final int KDChatRoomOperatorTypeExit = 4;//通知成员退出房间
	public static final int KDChatRoomOperatorTypeModfiy = 5;//通知成员醒过房间信息
	public static final int KDChatRoomOperatorTypeOpenCheck = 6;//通知开启验证
	public static final int KDChatRoomOperatorTypeCloseCheck = 7;//通知关闭验证
	public static final int KDChatRoomOperatorTypeSystemCtreatTs = 104;//通知创建默认群组（作为系统群）


	public static final int KDInstructionTypeOperator = 1;//通知数据操作类型
	public static final int KDInstructionTypeChatMessage = 2;//通知普通消息
	public static final int KDInstructionTypeJoinAndCheck = 3;//通知加入与审核集合消息
	
	/**
	 * Content kinds start at 201, which keeps them apart from both the room notice codes and the
	 * instruction codes.
	 */
	public static final int KDChatMessageTypeChatText = 201;//文本类型
	public static final int KDChatMessageTypeChatImage = 202;//图片类型
	public static final int KDChatMessageTypeChatAudio = 203;//语音类型
	public static final int KDChatMessageTypeChatBlackboard = 204;//黑板类型 图片
	public static final int KDChatMessageTypeChatHtml = 205;//在线作答类型，H5
	
	public static final String TYPE = "Type";
	
	public static final String WorkReceiver = "com.brirara.classcirleforteacher.action.ACTION_FOR_WORK";
	public static final String NotificationReceiver = "com.brirara.classcirleforteacher.action.ACTION_FOR_NOTIFICATION";
	public static final String QuestionReceiver = "com.brirara.classcirleforteacher.action.ACTION_FOR_QUESTION";
	public static final String MESSAGE_PAIRS = "plugins/xuexiba/tongzhi.json";
	public static final String MessageReceiver = "com.brirara.koudaifudao.action.ACTION_FOR_UPDATEMESSAGE";
	public static final String VERSIONNAME = "versionNum";
	/**
	 * These kinds are the Strings "0" to "4", not ints like the 201 to 205 codes, so compare them
	 * with equals.
	 */
	public static final String MESSAGE_YTPE_TEXT = "0";//文本
	public static final String MESSAGE_YTPE_PIC = "1";
	public static final String MESSAGE_YTPE_VOICE = "2";
	public static final String MESSAGE_YTPE_MIX = "3";
	public static final String MESSAGE_YTPE_VIDEO = "4";
	
	/**
	 * Host and domain hold the same value but are separate constants, so changing one leaves the
	 * other as it is.
	 */
	public static final String KXMPP_SERVER_HOST = "im.edu-app.example";
	public static final int KXMPP_SERVER_PROT = 5222;
	public static final String KXMPP_SERVER_DOAMIN = "im.edu-app.example";
	public static final String KXMPP_SERVER_SYSTEM = "api.edu-app.example";
	public static final String BODY = "body";
	public static final String FILEUPLOADMESSAGE = "/upload/Index?";
	public static final String XMPP_DOMAIN = "http://upload.edu-app.example";
	public static final String XMPP_EXT= "http://im.edu-app.example:9090/";
	// 上传服务器地址是设置：-Dkoudai.XMPP_UPLOAD
	public static final String XMPP_UPLOAD=System.getProperty("koudai.XMPP_UPLOAD", "http://192.168.2.254:5002");
	/**
	 * TalkProvider registers this authority with the last segment UMESSAGE, which is also the name
	 * of the table it writes; an inserted row comes back as this URI plus its id, e.g.
	 * .../UMESSAGE/5.
	 */
	public static final Uri URI_CHAT_LOGS = Uri.parse("content://com.brirara.koudaifudao.provider/UMESSAGE");
	/**
	 * MemberProvider's counterpart: the last segment MEMBERUMESSAGE is also its table name, so row
	 * 5 is .../MEMBERUMESSAGE/5.
	 */
	public static final Uri URI_CHAT_MEMBER = Uri.parse("content://com.brirara.koudaifudao.memberprovider/MEMBERUMESSAGE");
	public static final String FROM = "from";
	public static final String TO = "to";
	public static final String TAG_Message = "0";
	public static final String XMPP_HOST = "im.edu-app.example";
	public static final String UPDATE_APK = "/Sys/CheckUpdate";
	public static final String UPDATE_VERSION_NUM = "versionNum";
	public static final String USERID = "UserId";
	public static final Uri URI_NOTIFY_LOGS = Uri.parse("content://com.brirara.koudaifudao.notify.provider/admin_message_table");
	
	
}
