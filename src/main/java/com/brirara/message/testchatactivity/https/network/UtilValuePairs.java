/*
 * String constants for parameter and field key names, shared by any class that implements this
 * interface so the keys can be used unqualified. The values are case-sensitive and their casing
 * varies from key to key, for example "studentId" next to "parentid" and "userId" next to
 * "username". A key must therefore be used exactly as written here.
 */
package com.brirara.message.testchatactivity.https.network;

public interface UtilValuePairs {
	public final static String COMMENT="comment";
	public final static String STUDENTID="studentId";
	public final static String PARENTID="parentid";
	public final static String CONTENT="content";
	public final static String TASKID="taskid";
	public final static String TEACHERID="teacherid";
	public final static String APPVERSION="appversion";
	public final static String USERID="userId";
	/**
	 * Unlike its neighbours, this constant's name is lower camel case, and its value is the same
	 * text as the name.
	 */
	public final static String sessionKey="sessionKey";
	public final static String FAQREPLYID="faqreplyid";
	public final static String FAQINFOID="faqinfoid";
	public final static String PAGE="page";
	public final static String PAGESIZE="pagesize";
	public final static String USERNAME="username";
	public final static String PHONE="phone";
	public final static String PROFILE="profile";
	public static final String APPTYPE = "apptype";
	/**
	 * This group of values starts with a capital letter ("Pwd", "VersionNo", "Size"), unlike most
	 * other keys here.
	 */
	public static final String USERPWD = "Pwd";
	public static final String APPVERSIONNO = "VersionNo";
	public static final String APPVSERSIONNAME = "VersionName";
	public static final String APPDESCRIPTION = "Description";
	public static final String APPSIZE = "Size";
	public static final String APPPATH = "Path";
	public static final String APPTYPEID = "apptypeID";
	public static final String MOBILEMODLE = "mobilemodle";
	public static final String PHONEMAC = "mobilemac";
	public static final String MARK = "mark";
	public static final String VERSIONTYPE= "versiontype";
	public static final String EDITORSAVE="editorsave";
	public static final String DESCRIPTION="description";
	public static final String TASKANSWERID="taskanswerid";
	public static final String DOWNFROM="downfrom";
}
