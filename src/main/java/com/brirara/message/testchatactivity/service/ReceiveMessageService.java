/*
 * Keeps one XMPP chat connection alive for the stored user in a background service. It turns
 * incoming chat messages into notifications and parser input, and sends outgoing messages through
 * an HTTP request. Each start runs getOfflineMessage, which works on a worker thread: it drops any
 * previous connection, builds and connects a new one, attaches listeners, logs in and announces
 * presence. Failures go to scheduleReconnect, whose timer task calls getOfflineMessage again after
 * logintime milliseconds until the static conn is authenticated. The static conn and msgservice
 * fields are shared with other code, and MyConnectListener and timetask reach back into the
 * service through a stored reference.
 */
package com.brirara.message.testchatactivity.service;

import User.UserInfo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.brirara.NetWork.MyAsync;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.TutorShipActivity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.MessageManager;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;
import com.brirara.message.testchatactivity.utils.HttpConnectUtil;
import com.brirara.message.testchatactivity.utils.SharedPerUtils;
import com.brirara.message.testchatactivity.utils.StringUtil;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UserInfoListener;
import unnamed.StringUtil2;
import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.address.provider.MultipleAddressesProvider;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.commands.provider.AdHocCommandDataProvider;
import org.jivesoftware.smackx.disco.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.disco.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.jivesoftware.smackx.iqprivate.PrivateDataManager;
import org.jivesoftware.smackx.muc.packet.GroupChatInvitation;
import org.jivesoftware.smackx.muc.provider.MUCAdminProvider;
import org.jivesoftware.smackx.muc.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.muc.provider.MUCUserProvider;
import org.jivesoftware.smackx.offline.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.offline.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.privacy.provider.PrivacyProvider;
import org.jivesoftware.smackx.search.UserSearch;
import org.jivesoftware.smackx.sharedgroups.packet.SharedGroupsInfo;
import org.jivesoftware.smackx.si.provider.StreamInitiationProvider;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;
import org.jivesoftware.smackx.xdata.provider.DataFormProvider;
import org.jivesoftware.smackx.xhtmlim.provider.XHTMLExtensionProvider;

public class ReceiveMessageService extends Service {
	static final String TAG = ReceiveMessageService.class.getName();
	public static final String ACTION_LOGIN_STATE_CHANGED = "com.brirara.classcirleforteacher.ACTION_LOGIN_STATE_CHANGED";
	public static final String ACTION_UPDATE_MESSAGELIST = "com.brirara.classcirleforteacher.UPDATE_MESSAGE_CHANGED";
	public static final String ACTION_UPDATE_MESSAGETMARK = "com.brirara.classcirleforteacher.UPDATE_MESSAGE_MARK";
	/**
	 * 聊天服务状态
	 */
	public static final String KEY_STATE = "key_state";
	/**
	 * 插入数据完成
	 */
	public static final int INSERT_DATA_FINSHED = 1;
	/**
	 * 连接对象
	 */
	public static XMPPTCPConnection conn = null;
	/**
	 * 得到连接对象
	 * @return
	 */
	public static XMPPTCPConnection getConn() {
		// getOfflineMessage assigns a new connection here on every attempt, before it connects.
		// Callers can therefore get null before the first attempt, or a connection that is not yet
		// authenticated.
		return ReceiveMessageService.conn;
	}
	/**
	 * 设置连接对象
	 */
	public static void setConn(XMPPTCPConnection conn) {
		// After a successful login this stores the same object that getOfflineMessage already
		// assigned to conn.
		ReceiveMessageService.conn = conn;
	}
	//消息管理类
	private ChatManager chatmanager;

	protected static final int NOTIFICATION_MESSAGE = 0;
	private Intent mIntent = new Intent(APPLP_FRIENDS);
	/**
	 * Set in onCreate, so getService returns null until the system has created the service.
	 */
	static ReceiveMessageService msgservice;
	MyConnectListener myConnectListener;
	/**
	 * Replaced by the first row of the user table in getOfflineMessage; its Userid becomes both
	 * the login name and the password.
	 */
	public UserInfo currentUser = new UserInfo();
	public static ReceiveMessageService getService() {
		return msgservice;
	}
	public static void setService(ReceiveMessageService service) {
		msgservice = service;
	}
	private Intent messageIntent;
	private Intent questionIntent;
	private Intent workIntent;
	private Intent notificationIntent;
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_QUESION = "question";
	public static final String KEY_WORK = "work";
	public static final int XMPP_MESSAGE_LOGINSUCCESS = 257;
	public static final int XMPP_MESSAGE_LOGINFAILE = 258;
	/**
	 * Sent as the "flage" extra of the broadcast raised when the same account logs in on another
	 * device.
	 */
	public static final int XMPP_MESSAGE_UPDATELIST = 259;
	public static final String APPLP_FRIENDS = "APPLP_FRIENDS";
	String deviceId;
	/**
	 * Its "LoginTimer" entry holds the local login time in milliseconds, which is compared with
	 * the login time carried in another device's presence; it reads 0 when the entry is absent.
	 */
	SharedPreferences LoginTimer;
	/**
	 * Delay in milliseconds between a failed attempt or a closed connection and the next attempt.
	 */
	int logintime = 2000;
	/**
	 * At most one reconnect timer is pending; scheduleReconnect cancels the old one before
	 * creating a new one, and both it and onDestroy touch it under the service's lock.
	 */
	Timer tExit;
	Context mcontext;
	MessageManager msgManager;
	/**
	 * Passed to msgManager.startMessageParser; only INSERT_DATA_FINSHED is logged, and every other
	 * what value is ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INSERT_DATA_FINSHED:
				Log.d(TAG, "插入数据结束");
				break;
			default:
				break;
			}
		}
	};
	// 加载 btq 类
	static {
		try {
			// Loading the class by name runs its static initialization once per process; a failure
			// is only printed, not rethrown.
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	/**
	 * 第一次创建该Service的时候调用
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		((MyAppLication) getApplication()).setMessageService(this);
		setService(this);
		init();
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Read in onCreate, which runs before onStart, so the login thread can use it as part of
		// the resource "android_" + deviceId.
		deviceId = tm.getDeviceId();
	}
	private void init() {
		msgManager = MessageManager.getInstance(this);
		mcontext = MyAppLication.getInstance().getApplicationContext();
		LoginTimer = getSharedPreferences("LoginTimer", MODE_PRIVATE);
	}
	/**
	 * 启动服务时调用此方法
	 */
	@Override 
	public void onStart(Intent intent, int startId) {
		// Every start triggers a full reconnect, even if a connection is already authenticated.
		super.onStart(intent, startId);
		/**
		 * 获得离线时服务器保留的消息
		 */
		getOfflineMessage();
	}
	String userName = "";
	String password = "";
	public void getOfflineMessage() {
		try {
			// If the table is empty, this returns without connecting or scheduling a retry, which
			// also ends any reconnect chain. If the query throws, the exception is only printed
			// and the previous currentUser is used.
			currentUser = MyAppLication.userDao.queryBuilder().queryForFirst();
			if(currentUser==null){
				return ;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// 用户名与密码均取用户ID
		userName = String.valueOf(currentUser.Userid);
		password = String.valueOf(currentUser.Userid);
		// The previous listener is captured before it is replaced so the thread can detach it from
		// the old connection before disconnecting. Otherwise that disconnect would reach its
		// connectionClosed and schedule one more reconnect.
		final MyConnectListener oldListener = myConnectListener;
		myConnectListener = new MyConnectListener(this);
		// Connecting and logging in block, so they run on a separate thread rather than the one
		// calling onStart.
		new Thread() {
			@Override
			public void run() {
				try {
					// 开启服务时连接服务器并收信
					// 将服务器地址和端口号放入连接配置实例当中
					XMPPTCPConnectionConfiguration.Builder connConfig = XMPPTCPConnectionConfiguration.builder()
							.setServiceName("im.chat-host.example").setHost("im.chat-host.example").setPort(5222);
					// The stream is opened without TLS and without compression, and the library's
					// own presence on login stays enabled.
					connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
					connConfig.setCompressionEnabled(false);
					connConfig.setDebuggerEnabled(false);
					connConfig.setSendPresence(true);
					
					// 使用连接配置实例化连接对象
					if (conn != null) {
						conn.removeConnectionListener(oldListener);
						conn.disconnect();
					}
					// This is assigned before connect, so getConn and the timer task see the new,
					// still unauthenticated connection while the attempt is running.
					conn = new XMPPTCPConnection(connConfig.build());
					ProviderManager pm = new ProviderManager();
					// 配置 provider
					configure(pm);
					// 连接到服务器
					conn.connect();
					// Manual mode leaves incoming subscription requests to the application instead
					// of accepting or rejecting them automatically.
					Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
					// 登录前注册监听：离线消息在登录后即到
					setListener();
					// 登录
					conn.login(userName, password, "android_" + deviceId);
					// 设置在线状态
					Presence presence = new Presence(Presence.Type.available);
					presence.setMode(Presence.Mode.chat);
					presence.setStatus("online");
					// This second presence adds the chat mode and the "online" status text to the
					// one sent at login.
					conn.sendStanza(presence);
					// 连接成功则保存连接，失败则定时重连
					if (conn.isAuthenticated()) {
						setConn(conn);
						Log.d("receive", "=========连接成功");
						// Stores the full JID, including the resource, assigned by the server.
						SharedPerUtils.getInstanse(mcontext).setUserJid(conn.getUser());
						//XMPP切断监听
						conn.addConnectionListener(myConnectListener);
					} else {
						Log.d("receive", "========连接失败");
						scheduleReconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("connectionException", e.toString());
					// Any exception, including a failed connect or login, retries after 2000 ms.
					// Example: with the server down, an attempt runs about every two seconds until
					// one succeeds or the user row is gone.
					scheduleReconnect();
				}
			}
		}.start();
	}
	/**
	 * Synchronized so that concurrent calls from the login thread, the listener and the timer
	 * never leave two timers running.
	 */
	private synchronized void scheduleReconnect() {
		if (tExit != null) {
			tExit.cancel();
		}
		tExit = new Timer();
		// Example: with logintime 2000, the task fires once, two seconds after this call; it does
		// not repeat by itself.
		tExit.schedule(new timetask(this), logintime);
	}
	/**
	 * 连接切断监听器
	 */
	public static class MyConnectListener extends AbstractConnectionListener {
		/**
		 * A fixed reference to the owning service, used for its context and its reconnect
		 * scheduling.
		 */
		private final ReceiveMessageService m_myService;
		/**
		 * @param m_service 所属的service
		 */
		public MyConnectListener(ReceiveMessageService m_service) {
			this.m_myService = m_service;
		}
		/**
		 * 连接关闭时执行的操作
		 */
		public void connectionClosed() {
			// A normal close schedules a reconnect only when the network is up; without a network
			// it shows a toast and does not retry.
			Log.i("receive", "连接关闭");
			if (HttpConnectUtil.isNetworkConnected(m_myService.mcontext)) {
				m_myService.scheduleReconnect();
			} else {
				Toast.makeText(m_myService.mcontext, StringUtil.NETCONNECT_FALI, 
						Toast.LENGTH_LONG).show();
			}
		}
		/**
		 * 连接因异常关闭时执行的操作
		 */
		public void connectionClosedOnError(Exception arg0) {
			// Unlike connectionClosed, this path does not schedule a reconnect. It disconnects the
			// static connection and broadcasts a state-change action with no extras; isConflict is
			// only logged.
			Log.i("TaxiConnectionListener", "连接关闭异常" + arg0.getMessage());
			Log.i("receive", "连接关闭异常");
			boolean isConflict = "stream:error (conflict)".equals(arg0.getMessage());
			Log.i("TaxiConnectionListener", isConflict + "\n" + "arg0.getMessage==" + arg0.getMessage());
			if (ReceiveMessageService.getConn() != null) {
				ReceiveMessageService.getConn().disconnect();
			}
			Intent intent = new Intent();
			intent.setAction("xmpp.connectionstate.change");
			m_myService.sendBroadcast(intent);
		}
		/**
		 * The three callbacks below only log.
		 */
		public void reconnectingIn(int tryEndTime) {
			Log.d("reconnectingIn", "reconnectingIn");
		}
		public void reconnectionFailed(Exception arg0) {
			Log.d("reconnectionFailed", "reconnectionFailed");
		}
		public void reconnectionSuccessful() {
			Log.d("reconnectionSuccessful", "reconnectionSuccessful");
		}
	}
	/**
	 * 重连任务
	 */
	static class timetask extends TimerTask {
		private final ReceiveMessageService m_httpService;
		timetask(ReceiveMessageService m_Service) {
			this.m_httpService = m_Service;
		}
		@Override
		public void run() {
			// Fired once by the timer that scheduleReconnect created, so tExit is non-null here.
			Log.i("MyConnectListener", "执行了XMPP重连操作");
			// If a connection is already authenticated, the timer is cancelled; otherwise a new
			// full attempt starts, which may schedule the next task on failure.
			if (ReceiveMessageService.getConn() != null && ReceiveMessageService.getConn().isAuthenticated()) {
				m_httpService.tExit.cancel();
			} else {
				m_httpService.getOfflineMessage();
			}
		}
	}



	/**
	 * Registers parsers for IQ and extension elements, each keyed by element name and namespace.
	 * It runs before connect, so stanzas received from the start can be turned into typed objects.
	 */
	protected void configure(ProviderManager pm) {
		// Private Data Storage
		pm.addIQProvider("query", "jabber:iq:private", new PrivateDataManager.PrivateDataIQProvider());

		// Time
		try {
			// The time provider is created by reflection, so a missing class only logs a warning
			// instead of aborting the setup.
			pm.addIQProvider("query", "jabber:iq:time", Class.forName("org.jivesoftware.smackx.time.provider.TimeProvider").newInstance());
		} catch (Exception e) {
			Log.w("TestClient", "Can't load class for org.jivesoftware.smackx.packet.Time");
		}

		// Chat State
		pm.addExtensionProvider("active", "http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
		// One chat-state provider is registered for each of the five state element names, all in
		// the same namespace.
		pm.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
		pm.addExtensionProvider("paused", "http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
		pm.addExtensionProvider("inactive", "http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
		pm.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());

		// XHTML
		pm.addExtensionProvider("html", "http://jabber.org/protocol/xhtml-im", new XHTMLExtensionProvider());

		// Group Chat Invitations
		pm.addExtensionProvider("x", "jabber:x:conference", new GroupChatInvitation.Provider());

		// Service Discovery # Items
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());

		// Service Discovery # Info
		pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());

		// Data Forms
		pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());

		// MUC User, Admin, Owner
		pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new MUCUserProvider());
		// The admin and owner queries share the element name "query" and differ only by namespace.
		pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin", new MUCAdminProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner", new MUCOwnerProvider());

		// Version
		try {
			// Loaded by reflection like the time provider; if it is missing, the registration is
			// skipped silently.
			pm.addIQProvider("query", "jabber:iq:version", Class.forName("org.jivesoftware.smackx.iqversion.provider.VersionProvider").newInstance());
		} catch (Exception e) {
			// 忽略
		}

		// VCard
		pm.addIQProvider("vCard", "vcard-temp", new VCardProvider());

		// Offline Message Requests
		pm.addIQProvider("offline", "http://jabber.org/protocol/offline", new OfflineMessageRequest.Provider());

		// Offline Message Indicator
		pm.addExtensionProvider("offline", "http://jabber.org/protocol/offline", new OfflineMessageInfo.Provider());

		// Last Activity
		pm.addIQProvider("query", "jabber:iq:last", new LastActivity.Provider());

		// User Search
		pm.addIQProvider("query", "jabber:iq:search", new UserSearch.Provider());

		// SharedGroupsInfo
		pm.addIQProvider("sharedgroup", "http://www.jivesoftware.org/protocol/sharedgroup", new SharedGroupsInfo.Provider());

		// Extended Stanza Addressing
		pm.addExtensionProvider("addresses", "http://jabber.org/protocol/address", new MultipleAddressesProvider());

		// FileTransfer
		pm.addIQProvider("si", "http://jabber.org/protocol/si", new StreamInitiationProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams", new BytestreamsProvider());

		// Privacy
		pm.addIQProvider("query", "jabber:iq:privacy", new PrivacyProvider());
		// The error extensions below share the commands namespace and are told apart by element
		// name.
		pm.addIQProvider("command", "http://jabber.org/protocol/commands", new AdHocCommandDataProvider());

		//捕获在执行命令期间发生的错误（失败，异常）
		pm.addExtensionProvider("malformed-action", "http://jabber.org/protocol/commands", new AdHocCommandDataProvider.MalformedActionError());
		pm.addExtensionProvider("bad-locale", "http://jabber.org/protocol/commands", new AdHocCommandDataProvider.BadLocaleError());
		pm.addExtensionProvider("bad-payload", "http://jabber.org/protocol/commands", new AdHocCommandDataProvider.BadPayloadError());
		pm.addExtensionProvider("bad-sessionid", "http://jabber.org/protocol/commands", new AdHocCommandDataProvider.BadSessionIDError());
		pm.addExtensionProvider("session-expired", "http://jabber.org/protocol/commands", new AdHocCommandDataProvider.SessionExpiredError());
	}

	/**
	 * Returns the part from the last "/" onward, slash included. Example: "a@b/phone" gives
	 * "/phone". "a@b" has no slash, so it is returned whole, and "/x" has its slash at index 0, so
	 * it is also returned whole.
	 */
	public static String parseName(String user) {
		if (user == null) {
			return null;
		}
		int atIndex = user.lastIndexOf("/");
		if (atIndex <= 0) {
			return user;
		} else {
			return user.substring(atIndex, user.length());
		}
	}

	/**
	 * Returns the part before the last "/"; "a@b/phone" gives "a@b", and a string without a slash,
	 * or with one only at index 0, is returned whole.
	 */
	public static String parseUserId(String user) {

		if (user == null) {
			return null;
		}
		int atIndex = user.lastIndexOf("/");
		if (atIndex <= 0) {
			return user;
		} else {
			return user.substring(0, atIndex);// 得到用户
		}
	}


	/**
	 * Watches presence stanzas to detect the same account coming online under another resource.
	 * The value between <dt> and </dt> is read as seconds and turned into milliseconds, and the
	 * result is compared with the stored local login time.
	 */
	private void addPersenceListener() {
		AndFilter filter = new AndFilter(new StanzaTypeFilter(Presence.class));
		// 监听自己的帐号在其他设备上的登陆
		conn.addAsyncStanzaListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza packet) {
				packet.getExtensions().toString();
				String toDevice = parseName(packet.getFrom());// 发送的设备号
				String devices = parseName(packet.getTo());// 收到的设备号
				String from = parseUserId(packet.getFrom());// 发送信息者ID
				String jidTo = parseUserId(packet.getTo());// 接收信息者ID
				Log.i("Presence", "FromId:" + from + "IDTo：" + jidTo + "来自设备号：" + toDevice + "接收设备号：" + devices + "帐号登陆信息" + packet.toXML());
				// The bare IDs must match and the resources must differ. Example: from "a@b/x" to
				// "a@b/y" passes, while from "a@b/x" to "a@b/x" does not.
				if (from.equals(jidTo) && !toDevice.equals(devices)) {// 同一帐号、不同设备
					String mess = packet.toXML().toString();
					int dtStart = mess.indexOf("<dt>");
					int dtEnd = mess.indexOf("</dt>");
					// The bound check keeps the substring start at or before its end; without both
					// tags, date stays empty and nothing is broadcast.
					String date = (dtStart != -1 && dtEnd >= dtStart + 4) ? mess.substring(dtStart + 4, dtEnd) : "";
					Log.i("Presence", "date------" + date);
					if (!date.equals("")) {
						double doubleDate = Double.valueOf(date);
						// Example: "<dt>1500.25</dt>" gives 1500.25 seconds, which becomes 1500250
						// ms.
						long netTime = (long) (doubleDate * 1000);
						long systemDate = LoginTimer.getLong("LoginTimer", 0);
						Log.i("Presence", "对方登陆时间" + netTime + "本地登陆" + systemDate);
						// Only a remote login later than the local one raises the broadcast; with
						// no stored local time, systemDate is 0, so any positive remote time
						// triggers it.
						if (systemDate<netTime) {
							Log.d("loginstate", "------帐号在其他设备上登陆");
							Intent intent_other_logIn = new Intent("com.brirara.KDFD.ACTION_LOGIN_STATE_CHANGED");
							intent_other_logIn.putExtra("flage", XMPP_MESSAGE_UPDATELIST);
							intent_other_logIn.putExtra("time",String.valueOf(netTime));
							mcontext.sendBroadcast(intent_other_logIn);
						}
					}
				}
			}
		}, filter);
		// Outgoing presences pass the same filter and are only logged.
		conn.addPacketSendingListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza packet) {
				Log.e("Presence", "PresenceService------" + packet.toXML());
			}
		}, filter);
	}

	/**
	 * 监听消息
	 */
	final void setListener() {
		// This is called before login, so conn must already be the new connection; with conn null,
		// no listener is added.
		if (conn != null) {
			addPersenceListener();
			// 添加消息监听器
			chatmanager = ChatManager.getInstanceFor(conn);
			chatmanager.addChatListener(new ChatManagerListener() {
				@Override
				public void chatCreated(Chat chat, boolean createdLocally) {
					chat.addMessageListener(new ChatMessageListener() {
						@Override
						public void processMessage(Chat chat, Message message) {
							// Example: a sender "12@host/res" gives mFrom "12"; a sender without
							// "@" is used whole.
							int atIndex = message.getFrom().indexOf("@");
							String mFrom = atIndex != -1 ? message.getFrom().substring(0, atIndex) : message.getFrom();
							String mEnd = message.getBody();
							String filtrate = mFrom + ":" + mEnd;
							Log.d(TAG, "有新消息" + filtrate);
							// A notification is built only for a non-empty body while another
							// package's activity is on top; the parser hand-off below runs for
							// every message.
							if (mEnd != null && isApplicationBroughtToBackground(getApplicationContext())) {
								String nowString = "";
								// The checks run in this order, so a body containing "801"
								// anywhere takes the first branch, even when it also has a
								// <msg_type> element.
								if(message.getBody().indexOf("801")!=-1){
									nowString = "有用户请求添加您为好友" ;
								}else if(message.getBody().indexOf("802")!=-1){
									nowString = "有用户确认添加您为好友" ;
								}else if(message.getBody().indexOf("<msg_type>")!=-1){
									int temp = 0;
									// The offsets 10 and 15 are the lengths of the opening tags,
									// and each value ends at the next "</". Example:
									// "<msg_text>hi</msg_text>" gives "hi".
									temp = message.getBody().indexOf("<msg_text>")+10;
									int temp2 = message.getBody().indexOf("</",temp);
									nowString = message.getBody().substring(temp,temp2);
									temp = message.getBody().indexOf("<from_nickname>")+15;
									temp2 = message.getBody().indexOf("</",temp);
									String from_nickname = message.getBody().substring(temp,temp2);
									temp = message.getBody().indexOf("<msg_type>")+10;
									temp2 = message.getBody().indexOf("</",temp);
									String msg_type  = message.getBody().substring(temp,temp2);
									// Type 201 prefixes the nickname to the text, and 202 to 204
									// replace the text with a fixed phrase after the nickname. Any
									// other type keeps the raw msg_text.
									int anInt = Integer.parseInt(msg_type);
									switch (anInt) {
									case 201:
										nowString = from_nickname+":"+nowString;
										break;
									case 202:
										nowString = from_nickname+":"+"发送了一张图片";
										break;
									case 203:
										nowString = from_nickname+":"+"发送了一个语音";
										break;
									case 204:
										nowString = from_nickname+":"+"发送了一个版书";
										break;
									default:
										break;
									}
								}
								// 应用在后台时显示通知
								long when = System.currentTimeMillis();
								NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
								Intent appIntent = new Intent(ReceiveMessageService.this, TutorShipActivity.class);
								// Opening the notification starts the activity in a new task and
								// clears the existing one.
								appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								PendingIntent contentIntent = PendingIntent.getActivity(ReceiveMessageService.this, 0, appIntent, 0);
								
								Notification notification = new Notification.Builder(ReceiveMessageService.this)
								.setSmallIcon(R.drawable.ic_launcher)
								//设置下拉列表里的标题  
								.setContentTitle("口袋辅导")
								//设置发出通知的时间
								.setWhen(when)
								//设置发出通知的内容 
								.setContentText(nowString)
								.setContentIntent(contentIntent)
								.setAutoCancel(true) 
								.setDefaults(17).build();
								// The notification id is fixed at 1, so each new message
								// notification replaces the previous one.
								notificationManager.notify(1, notification); 
							}
							// Every message, in the foreground or not, is passed to the message
							// manager as what 0 with its from, to and body strings.
							android.os.Message notifiMsg = android.os.Message.obtain();
							notifiMsg.what = 0;
							Bundle data = new Bundle();
							data.putString("from", message.getFrom());
							data.putString("to", message.getTo());
							data.putString("content", message.getBody());
							notifiMsg.setData(data);
							msgManager.setMsg(notifiMsg);
							// The handler passed here receives the parser's results on the thread
							// that created the service.
							msgManager.startMessageParser(handler);
						}
					});
				}
			});
		}
	}

	private void sendText(String chatJid, String message) {
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same lock as scheduleReconnect, so a timer being created concurrently is not missed
		// when cancelling.
		synchronized (this) {
			if (tExit != null) {
				tExit.cancel();
			}
		}
		if (ReceiveMessageService.getConn() != null) {
			// The listener is removed before disconnecting so connectionClosed does not schedule a
			// reconnect for a destroyed service.
			ReceiveMessageService.getConn().removeConnectionListener(myConnectListener);
			ReceiveMessageService.getConn().disconnect();
		}
	}
	/**
	 * 发送消息
	 * @param context
	 * @param fromuserId 发送ID
	 * @param userId 接收ID
	 * @param conten 消息体
	 * @param Currentid 本地数据库ID
	 * @param chatID 聊天ID
	 */
	public void mysendMessage(final Context context,final String fromuserId,String userId,String conten,
			final String Currentid,final String chatID) {
		// With no receiver, the local row is marked with state "1" directly, and no request or
		// broadcast is sent.
		if (StringUtil2.isEmpty(userId)) {// 无接收方时直接将本地消息标记为发送成功
			ChatMessageDAO.updateMessageIsSendOkState(context, fromuserId, chatID, String.valueOf(1) ,Currentid);
		}else{
			// A JSONException while filling the object is only printed, and the request is still
			// sent with whatever fields were set.
			JSONObject json = new JSONObject();
			try {
				json.put("from",  fromuserId);
				json.put("to", userId);
				json.put("body", conten);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The JSON object with from, to and body is posted over HTTP rather than as an XMPP
			// chat message; the result arrives through finish(int).
			MyAsync myAsync = new MyAsync(context, "http://im.chat-host.example:9090/plugins/xuexiba/tongzhi.json",json);
			myAsync.setUserInfoListener(new UserInfoListener() {
				
				@Override
				public void success(UserInfo userInfo) {
				}

				@Override
				public void finish(int state, UserInfo userInfo) {
				}

				@Override
				public void finish(String messageJson) {
				}

				@Override
				public void finish() {
				}

				// 根据请求返回的状态更新本地消息的发送状态
				@Override
				public void finish(int state) {
					Log.d("sendStatu", "返回状态"+state);
					// Only states 1 and 3 are written to the local row; any other state leaves it
					// unchanged but is still broadcast.
					switch (state) {
					case 1:
						ChatMessageDAO.updateMessageIsSendOkState(context, fromuserId, chatID, String.valueOf(state) ,Currentid );
						break;
					case 3:
						Log.d("sendStatu", state+"网络异常发送失败"+Currentid );
						ChatMessageDAO.updateMessageIsSendOkState(context, fromuserId, chatID, String.valueOf(state),Currentid );
						break;
					default:
						break;
					}
					// The broadcast carries the state and the chat ID, so an open chat view can
					// refresh that conversation.
					Intent intent = new Intent();
					intent.setAction("com.brirara.koudaifudao.action.ACTION_FOR_UPDATEMESSAGE");
					intent.putExtra("flage", state);
					intent.putExtra("chatid", chatID);
					context.sendBroadcast(intent);
				}

			});
			myAsync.startRequest();
		}
	}

	/**
	 * Looks only at the top activity of the most recent task: it returns true when that activity
	 * belongs to another package, and false when it is this app or when the list is empty.
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

}
