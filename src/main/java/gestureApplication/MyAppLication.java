/*
 * Application subclass that, when the process starts, hands its context to SingletonDB, records
 * itself as the static instance, opens the ORMLite DAOs into static fields and initializes the
 * image loader once. Other code reads the DAOs and getInstance statically, so they hold values
 * only after onCreate has run. It also keeps a list of added activities, a registered message
 * service and a shared search-result list. It offers a mobile-number check and a helper that posts
 * JSON notices to a fixed server endpoint through MyAsync.
 */
package gestureApplication;

import Sql.DatabaseHelper;
import User.ApplyFriend;
import User.ChatInfo;
import User.JoinMember;
import User.PublicUser;
import User.UserInfo;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAppLication extends Application {

	private List<Activity> activities = new LinkedList<Activity>();

	private static MyAppLication instance;
	// 旧版本地库：登录用户、好友、好友申请、群、入群申请、公众号
	public static Dao<UserInfo, Integer> userDao;
	public static Dao<UserInfo, Integer> friendDao;
	public static Dao<ApplyFriend, Integer> applyFriendDao;
	public static Dao<ChatInfo, Integer> chatDao;
	public static Dao<JoinMember, Integer> joinMemberDao;
	public static Dao<PublicUser, Integer> publicUserDao;
	// 搜索好友的结果
	public static ArrayList<UserInfo> searchResults = new ArrayList<UserInfo>();
	// 登录用户资料
	public static String accountPath = "/Account/UserInfo";

	@Override
	public void onCreate() {
		super.onCreate();
		// SingletonDB 读取当前用户前必须先有 context
		SingletonDB.setContext(this);
		instance = this;
		openDaos();
		initialize();
	}

	/**
	 * 图片加载器只初始化一次
	 */
	public void initialize() {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	// 旧版消息服务（ReceiveMessageService.onCreate 时登记）
	private Service messageService;

	public void setMessageService(Service messageService) {
		this.messageService = messageService;
	}

	public static MyAppLication getInstance() {
		return instance;
	}

	void openDaos() {
		// Gets the shared helper through OpenHelperManager; the friend DAO comes from a dedicated
		// helper method rather than getDao, although it also maps UserInfo.
		DatabaseHelper helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		try {
			userDao = helper.getDao(UserInfo.class);
			friendDao = helper.getFriendDao();
			applyFriendDao = helper.getDao(ApplyFriend.class);
			chatDao = helper.getDao(ChatInfo.class);
			joinMemberDao = helper.getDao(JoinMember.class);
			publicUserDao = helper.getDao(PublicUser.class);
		} catch (SQLException e) {
			// Rethrown unchecked, so a failed DAO lookup stops app startup instead of leaving the
			// static DAOs null.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 11 位、1 开头的手机号
	 */
	public static boolean isMobileNumber(String number) {
		// Must match the whole string: a 1, then a digit from 3 to 9, then nine more digits;
		// 13812345678 passes, while 12812345678 and any 10-digit number fail.
		return number != null && number.matches("1[3-9]\\d{9}");
	}

	// 群操作通知经 IM 服务器的 tongzhi.json 转发给各成员
	static final String NOTICE_URL = "http://im.chat-host.example:9090/plugins/xuexiba/tongzhi.json";

	public static void sendMessage(String body, String fromUserId, String toUserIds, Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("from", fromUserId);
			json.put("to", toUserIds);
			json.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new MyAsync(context, NOTICE_URL, json).startRequest();
	}

	/**
	 * Delegates to sendMessage, so chat messages and notices go to the same endpoint.
	 */
	public static void sendChatMessage(String body, String fromUserId, String toUserIds, Context context) {
		sendMessage(body, fromUserId, toUserIds, context);
	}
}
