/*
 * String constants that name an admin message table and a system message table, together with the
 * column names grouped under each.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter;

/**
 * 消息常量
 */
public class MessageValue {
	//ADMIN
	public static final String KEY_ADMINMESSAGE_TABLE = "admin_message_table";
	public static final String KEY_SYSTEMMESSAGE_TABLE = "system_message_table";

	public static final String ADMIN_ID_VALUE = "_id";
	public static final String ADMIN_QUESTIONCOUNT_VALUE = "questioncount";
	public static final String ADMIN_WORKCOUNT_VALUE = "workcount";
	public static final String ADMIN_SYSTEMCOUNT_VALUE = "systemcount";
	public static final String ADMIN_LASTTIME_VALUE = "lasttime";
	public static final String ADMIN_NAME_VALUE = "name";
	public static final String ADMIN_PHOTO_VALUE = "photo";
	public static final String ADMIN_FROMUSERID_VALUE = "fromuserid";
	public static final String ADMIN_TEACHERID = "_teacherid";

	//SYSTEM
	public static final String ADMIN_MESSAGECOUNT ="messagecount";
	/**
	 * Although they are prefixed ADMIN, these two keys sit in the SYSTEM group, so the prefix
	 * alone does not mark their group.
	 */
	public static final String ADMIN_MESSAGELASTCONTENT ="lastcontent";

}
