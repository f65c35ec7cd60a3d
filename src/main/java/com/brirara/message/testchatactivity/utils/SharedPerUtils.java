/*
 * Stores login, messaging, settings and first-run flags as key/value pairs in one private
 * SharedPreferences file named user_stu_info. A single instance is kept in a static field by
 * createInstanse or getInstanse. The preferences handle is also static, and each constructor call
 * replaces it. Every setter opens an editor, writes one or more keys, and commits synchronously.
 * Every getter returns a fixed default when its key was never written.
 */
package com.brirara.message.testchatactivity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import gestureApplication.MyAppLication;

/**
 * 
 * @Todo TODO 存储界面信息
 */
public class SharedPerUtils {
	/**
	 * Shared singleton; once it is set, both factory methods return it and ignore their arguments.
	 */
	private static SharedPerUtils instance;
	private Context mContext;
	/**
	 * Static, so every instance reads and writes through the handle set by the most recent
	 * constructor call.
	 */
	private static SharedPreferences sharedPreferences;
	// userData
	private static final String USER_INFO = "user_stu_info";
	private static final String USER_NAME = "user_name";
	private static final String USER_PWD = "user_pwd";
	private static final String USER_CODE = "user_code";
	private static final String USER_APPLYID = "user_applyID";
	private static final String USER_ROLETYPE = "user_roletype";
	private static final String USER_USERID = "user_id";
	private static final String ISFIRST_INSTALL = "user_first_install";
	private static final String ISFIRST_ENTER_BASEINFO = "isfirst_enter_baseinfo";
	private static final String ISSHOW_WELCOME = "user_welcome";
	private static final String SETTING_ASSISFUCTION = "setting_assisfuction";
	private static final String MESS_USERJPWD_URL = "mess_userjpwd_url";//密码
	private static final String MESS_USERJID_URL = "mess_userjid_url";//JID
	private static final String MESS_STATE_URL = "mess_state_url";//Xmpp登录的状态
	private static final String MESS_FRIEND_ID = "mess_friend_id";
	private static final String CURRENT_USER_ID = "current_user_id";
	private static final String TEACHER_NAME = "teacher_name";

	private static final String USER_LOGIN_TIME = "login_time";
	
	private static final String SCREEN_INFO = "screen_info";

	private static final String SESSIONKEY = "sessionKey";

	/**
	 * Public, so direct construction bypasses the singleton yet still reassigns the shared static
	 * preferences handle.
	 */
	public SharedPerUtils(Context context) {
		this.mContext = context;
		sharedPreferences = context.getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);
	}

	public static SharedPerUtils createInstanse(Context context) {
		if (instance == null) {
			// Passes the application context, so the stored instance does not keep the caller's
			// activity alive.
			instance = new SharedPerUtils(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The context parameter is not used; the instance is built from the application object's
	 * context. Unlike createInstanse, this method is synchronized.
	 */
	public static synchronized SharedPerUtils getInstanse(Context context) {
		if (instance == null) {
			instance = new SharedPerUtils(MyAppLication.getInstance()
					.getApplicationContext());
		}
		return instance;
	}

	
	/**
	 * 登录时间
	 * 
	 * @param loginTime
	 */

	public void setLoginTime(String loginTime) {
		Editor editor = sharedPreferences.edit();
		editor.putString(USER_LOGIN_TIME, loginTime);
		// commit blocks until the value is written and returns a success flag, which is ignored
		// here and in every other setter.
		editor.commit();
	}

	public String getLoginTime() {
		return sharedPreferences.getString(USER_LOGIN_TIME, "");
	}

	
	/**
	 * SessionKey
	 */

	public void setSessionKey(String loginTime) {
		Editor editor = sharedPreferences.edit();
		editor.putString(SESSIONKEY, loginTime);
		editor.commit();
	}

	public String getSessionKey() {
		return sharedPreferences.getString(SESSIONKEY, "");
	}

	
	/**
	 * @Todo TODO 第一次进入个人信息界面
	 */
	public void setIsFirstEnterBaseInfo(boolean bool) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(ISFIRST_ENTER_BASEINFO, bool);
		editor.commit();

	}

	public boolean getIsFirstEnterBaseInfo() {
		// Defaults to true until a caller stores false, so a fresh install reports a first visit.
		return sharedPreferences.getBoolean(ISFIRST_ENTER_BASEINFO, true);
	}

	/**
	 * @Todo TODO 第一次进入
	 */
	public void setIsFirstInstallInfo(boolean bool) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(ISFIRST_INSTALL, bool);
		editor.commit();

	}

	public boolean getIsFirstIstallInfo() {
		return sharedPreferences.getBoolean(ISFIRST_INSTALL, true);
	}

	/**
	 * @Todo TODO 屏幕分辨率
	 */
	public void setScreenInfo(int Width_Height) {
		Editor editor = sharedPreferences.edit();
		// Stores one int, so any width-and-height pair must be packed into a single number by the
		// caller.
		editor.putInt(SCREEN_INFO, Width_Height);
		editor.commit();

	}

	public int getScreenInfo() {
		// The default is the product 720 × 1280 = 921600, not either dimension alone.
		return sharedPreferences.getInt(SCREEN_INFO, 720*1280);
	}
	
	/**
	 * 
	 * @Todo TODO 登录信息
	 * @param name
	 * @param pwd
	 */
	public void storageLoginInfo(String name, String pwd) {
		Editor editor = sharedPreferences.edit();
		// Name and password are written together in one commit, so both are replaced at once.
		editor.putString(USER_NAME, name);
		editor.putString(USER_PWD, pwd);
		editor.commit();

	}

	public String getLoginName() {
		return sharedPreferences.getString(USER_NAME, "");
	}

	public String getLoginPwd() {
		return sharedPreferences.getString(USER_PWD, "");
	}

	/**
	 * 
	 * @Todo TODO 登录成功后返回的信息
	 * @param code
	 * @param applyId
	 * @param roleType
	 * @param userId
	 */
	public void storageLoginBackInfo(String code, String applyId,
			String roleType, String userId) {
		// All four login response values go into one commit, so they are written as a group.
		Editor editor = sharedPreferences.edit();
		editor.putString(USER_CODE, code);
		editor.putString(USER_APPLYID, applyId);
		editor.putString(USER_ROLETYPE, roleType);
		editor.putString(USER_USERID, userId);
		editor.commit();

	}


	/**
	 * @Todo TODO 保存开关
	 */
	public boolean getShowWelcome() {
		// Defaults to true, so the welcome screen shows until it is turned off.
		return sharedPreferences.getBoolean(ISSHOW_WELCOME, true);
	}

	public void setshowWelcome(boolean isshow) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(ISSHOW_WELCOME, isshow);
		editor.commit();

	}
	

	/**
	 * 公告权限
	 * @param isMain
	 * @param isWork
	 * @param isQuestion
	 * @param isInfo
	 */
	public void saveNoticeCheckState(boolean isMain, boolean isWork,
			boolean isQuestion, boolean isInfo) {
		// These key strings must match the literals repeated in the four getters and the four
		// single-flag savers; changing one breaks the link between them.
		String KEY_CB_CHECKBOX_MAIN = "ck_main";
		String KEY_CB_CHECKBOX_WORK = "ck_work";
		String KEY_CB_CHECKBOX_QUESTION = "ck_question";
		String KEY_CB_CHECKBOX_INFO = "ck_info";
		Editor ed = sharedPreferences.edit();
		ed.putBoolean(KEY_CB_CHECKBOX_MAIN, isMain);
		ed.putBoolean(KEY_CB_CHECKBOX_WORK, isWork);
		ed.putBoolean(KEY_CB_CHECKBOX_QUESTION, isQuestion);
		ed.putBoolean(KEY_CB_CHECKBOX_INFO, isInfo);
		ed.commit();
	}

	public boolean getNoticeCheckMain() {
		String KEY_CB_CHECKBOX_MAIN = "ck_main";
		// All four notice flags default to false when never saved.
		return sharedPreferences.getBoolean(KEY_CB_CHECKBOX_MAIN, false);
	}
	
	public boolean getNoticeCheckWork() {

		// The local name says main but the key is ck_work; the key string is what decides which
		// flag is read.
		String KEY_CB_CHECKBOX_MAIN = "ck_work";
		return sharedPreferences.getBoolean(KEY_CB_CHECKBOX_MAIN, false);
	}
	
	public boolean getNoticeCheckQuestion() {

		String KEY_CB_CHECKBOX_MAIN = "ck_question";
		return sharedPreferences.getBoolean(KEY_CB_CHECKBOX_MAIN, false);
	}
	
	public boolean getNoticeCheckInfo() {

		String KEY_CB_CHECKBOX_MAIN = "ck_info";
		return sharedPreferences.getBoolean(KEY_CB_CHECKBOX_MAIN, false);
	}
	
	public void savaNoticeCheckWork(boolean KEY_CB_CHECKBOX_WORK) {
		// Writes only ck_work, leaving the other three notice flags as they were.
		String key = "ck_work";
		Editor ed = sharedPreferences.edit();
		ed.putBoolean(key, KEY_CB_CHECKBOX_WORK);
		ed.commit();
	}

	public void savaNoticeCheckQuestion(boolean KEY_CB_CHECKBOX_WORK) {
		String key = "ck_question";
		Editor ed = sharedPreferences.edit();
		ed.putBoolean(key, KEY_CB_CHECKBOX_WORK);
		ed.commit();
	}
	
	public void savaNoticeCheckInfo(boolean KEY_CB_CHECKBOX_WORK) {
		String key = "ck_info";
		Editor ed = sharedPreferences.edit();
		ed.putBoolean(key, KEY_CB_CHECKBOX_WORK);
		ed.commit();
	}
	
	public void savaNoticeCheckMain(boolean KEY_CB_CHECKBOX_WORK) {
		String key = "ck_main";
		Editor ed = sharedPreferences.edit();
		ed.putBoolean(key, KEY_CB_CHECKBOX_WORK);
		ed.commit();
	}
	
	/**
	 * 辅助功能
	 * @param checked
	 */
	public void savaAssisFouction(boolean checked){
		Editor ed = sharedPreferences.edit();
		ed.putBoolean(SETTING_ASSISFUCTION, checked);
		ed.commit();
	}
	
	public boolean getAssisFouction(){
		// Assist function defaults to on.
		return sharedPreferences.getBoolean(SETTING_ASSISFUCTION, true);
	}
	
	/**
	 * MESSAGE保存的密码
	 * @return
	 */
	
	public String getXmppUserPwd() {
		return sharedPreferences.getString(MESS_USERJPWD_URL, "");
	}
	public void setXmppUserPwd(String UserPwd) {
		Editor editor = sharedPreferences.edit();
		editor.putString(MESS_USERJPWD_URL, UserPwd);
		editor.commit();
	
	}
	
	/**
	 * MESSAGE保存的JID
	 * @return
	 */
	
	public String getUserJid() {
		return sharedPreferences.getString(MESS_USERJID_URL, "");
	}
	public void setUserJid(String UserJid) {
		Editor editor = sharedPreferences.edit();
		editor.putString(MESS_USERJID_URL, UserJid);
		editor.commit();
	
	}
	
	/**
	 * Xmpp的状态
	 * @return
	 */
	public int getMessState(){
		// State defaults to 1 when no login state has been stored.
		return sharedPreferences.getInt(MESS_STATE_URL, 1);
	}
	public void setMessState(int state){
		Editor editor = sharedPreferences.edit();
		editor.putInt(MESS_STATE_URL, state);
		editor.commit();
	}
	
	/**
	 * 聊天好友的ID
	 * @return
	 */
	public String getFriendId()
	{
		// Defaults to "-1" rather than an empty string, so an unset friend must be detected by
		// comparing with "-1".
		return sharedPreferences.getString(MESS_FRIEND_ID, "-1");
	}
	public void setFriendId(String UserId)
	{
		Editor editor = sharedPreferences.edit();
		editor.putString(MESS_FRIEND_ID, UserId);
		editor.commit();
	}
	
	
	public String getCurrentUserId(){
		// Defaults to an empty string when no current user has been stored.
		return sharedPreferences.getString(CURRENT_USER_ID, "");
	}
	public void setCurrentUserId(String currentuserid){
		Editor editor = sharedPreferences.edit();
		editor.putString(CURRENT_USER_ID, currentuserid);
		editor.commit();
	}
	
	public String getTeacherName(){
		return sharedPreferences.getString(TEACHER_NAME, "");
	}
	
	public void setTeacherName(String teacherName){
		Editor editor = sharedPreferences.edit();
		editor.putString(TEACHER_NAME, teacherName);
		editor.commit();
	}
}
