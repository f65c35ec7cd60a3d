/*
 * String constants naming two message tables and the keys for an admin message record: sender id,
 * row id, name, photo, question, work and system counts, total message count, last time, last
 * content and teacher id. Callers must use the same strings when creating and querying, since
 * nothing here ties them to a schema.
 */
package com.brirara.koudaifudao.bean;

public class MessageValue {

	public static final String KEY_ADMINMESSAGE_TABLE = "admin_message_table";
	public static final String KEY_SYSTEMMESSAGE_TABLE = "system_message_table";
	public static final String ADMIN_FROMUSERID_VALUE = "fromuserid";
	public static final String ADMIN_ID_VALUE = "_id";
	public static final String ADMIN_NAME_VALUE = "name";
	public static final String ADMIN_PHOTO_VALUE = "photo";
	public static final String ADMIN_QUESTIONCOUNT_VALUE = "questioncount";
	public static final String ADMIN_WORKCOUNT_VALUE = "workcount";
	public static final String ADMIN_SYSTEMCOUNT_VALUE = "systemcount";
	public static final String ADMIN_LASTTIME_VALUE = "lasttime";
	public static final String ADMIN_MESSAGECOUNT = "messagecount";
	public static final String ADMIN_TEACHERID = "_teacherid";
	public static final String ADMIN_MESSAGELASTCONTENT = "lastcontent";

}
