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
import android.os.Message;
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
import unnamed.bst;
import unnamed.bta;
import unnamed.btd;
import unnamed.bti;
import unnamed.btt;
import unnamed.btz;
import unnamed.buh;
import unnamed.bul;
import unnamed.buo;
import unnamed.buu;
import unnamed.bss;
import unnamed.bsw;
import unnamed.bte;
import unnamed.bvc;
import unnamed.bve;
import unnamed.bvf;
import unnamed.bvg;
import unnamed.bvy;
import unnamed.bvz;
import unnamed.byo;
import unnamed.byq;
import unnamed.bzc;
import unnamed.bzm;
import unnamed.bzy;
import unnamed.cap;
import unnamed.cas;
import unnamed.caw;
import unnamed.cbn;
import unnamed.cbo;
import unnamed.cbp;
import unnamed.cbq;
import unnamed.cbr;
import unnamed.cbs;
import unnamed.cbt;
import unnamed.cbu;
import unnamed.cbv;
import unnamed.cbw;
import unnamed.cbx;
import unnamed.cby;
import unnamed.cbz;
import unnamed.cca;
import unnamed.ccc;
import unnamed.ccd;
import unnamed.cce;
import unnamed.ccg;
import unnamed.ccj;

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
	public static buh conn = null;
	/**
	 * 得到连接对象
	 * @return
	 */
	public static buh getConn() {
		return ReceiveMessageService.conn;
	}
	/**
	 * 设置连接对象
	 */
	public static void setConn(buh conn) {
		ReceiveMessageService.conn = conn;
	}
	//消息管理类
	private bst chatmanager;

	protected static final int NOTIFICATION_MESSAGE = 0;
	private Intent mIntent = new Intent(APPLP_FRIENDS);
	static ReceiveMessageService msgservice;
	MyConnectListener myConnectListener;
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
	public static final int XMPP_MESSAGE_UPDATELIST = 259;
	public static final String APPLP_FRIENDS = "APPLP_FRIENDS";
	String deviceId;
	SharedPreferences LoginTimer;
	int logintime = 2000;
	Timer tExit;
	Context mcontext;
	MessageManager msgManager;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
			Class.forName("btq");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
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
			currentUser = (UserInfo) MyAppLication.userDao.queryBuilder().queryForFirst();
			if(currentUser==null){
				return ;
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// 用户名与密码均取用户ID
		userName = String.valueOf(currentUser.Userid);
		password = String.valueOf(currentUser.Userid);
		myConnectListener = new MyConnectListener(this);
		new Thread() {
			@Override
			public void run() {
				try {
					// 开启服务时连接服务器并收信
					// 将服务器地址和端口号放入连接配置实例当中
					bta connConfig = new bta("im.chat-host.example", 5222);
					connConfig.b("/system/etc/security/cacerts.bks");
					connConfig.d("changeit");
					connConfig.c("bks");
					connConfig.b(false);
					connConfig.c(false);
					connConfig.d(true);
					
					// 使用连接配置实例化连接对象
					conn = new buh(connConfig);
					bvz pm = bvz.a();
					// 配置 provider
					configure(pm);
					// 连接到服务器
					conn.j();
					btt.a(btz.manual);
					// 登录
					conn.a(userName, password, "android_" + deviceId);
					// 设置在线状态
					bve presence = new bve(bvg.available);
					presence.a(bvf.chat);
					presence.a("online");
					conn.a(presence);
					// 连接成功则注册监听，失败则定时重连
					if (conn.f()) {
						setConn(conn);
						Log.d("receive", "=========连接成功");
						SharedPerUtils.getInstanse(mcontext).setUserJid(conn.s());
						setListener();
						//XMPP切断监听
						conn.a(myConnectListener);
					} else {
						Log.d("receive", "========连接失败");
						tExit = new Timer();
						tExit.schedule(new timetask(ReceiveMessageService.this), logintime);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("connectionException", e.toString());
				}
			}
		}.start();
	}
	/**
	 * 连接切断监听器
	 */
	public static class MyConnectListener implements btd {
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
			Log.i("receive", "连接关闭");
			if (HttpConnectUtil.isNetworkConnected(m_myService.mcontext)) {
				m_myService.tExit = new Timer();
				m_myService.tExit.schedule(new timetask(m_myService), m_myService.logintime);
			} else {
				Toast.makeText(m_myService.mcontext, StringUtil.NETCONNECT_FALI, 
						Toast.LENGTH_LONG).show();
			}
		}
		/**
		 * 连接因异常关闭时执行的操作
		 */
		public void connectionClosedOnError(Exception arg0) {
			Log.i("TaxiConnectionListener", "连接关闭异常" + arg0.getMessage());
			Log.i("receive", "连接关闭异常");
			boolean isConflict = "stream:error (conflict)".equals(arg0.getMessage());
			Log.i("TaxiConnectionListener", isConflict + "\n" + "arg0.getMessage==" + arg0.getMessage());
			if (ReceiveMessageService.getConn() != null) {
				ReceiveMessageService.getConn().n();
			}
			Intent intent = new Intent();
			intent.setAction("xmpp.connectionstate.change");
			m_myService.sendBroadcast(intent);
		}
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
			Log.i("MyConnectListener", "执行了XMPP重连操作");
			if (ReceiveMessageService.getConn().f()) {
				m_httpService.tExit.cancel();
			} else {
				m_httpService.getOfflineMessage();
			}
		}
	}



	protected void configure(bvz pm) {
		// Private Data Storage
		pm.a("query", "jabber:iq:private", new byq());

		// Time
		try {
			pm.a("query", "jabber:iq:time", Class.forName("cba"));
		} catch (ClassNotFoundException e) {
			Log.w("TestClient", "Can't load class for org.jivesoftware.smackx.packet.Time");
		}

		// Roster Exchange
		pm.b("x", "jabber:x:roster", new ccc());

		// Message Events
		pm.b("x", "jabber:x:event", new cbz());

		// Chat State
		pm.b("active", "http://jabber.org/protocol/chatstates", new bzm());
		pm.b("composing", "http://jabber.org/protocol/chatstates", new bzm());
		pm.b("paused", "http://jabber.org/protocol/chatstates", new bzm());
		pm.b("inactive", "http://jabber.org/protocol/chatstates", new bzm());
		pm.b("gone", "http://jabber.org/protocol/chatstates", new bzm());

		// XHTML
		pm.b("html", "http://jabber.org/protocol/xhtml-im", new ccg());

		// Group Chat Invitations
		pm.b("x", "jabber:x:conference", new byo());

		// Service Discovery # Items
		pm.a("query", "http://jabber.org/protocol/disco#items", new cbv());

		// Service Discovery # Info
		pm.a("query", "http://jabber.org/protocol/disco#info", new cbu());

		// Data Forms
		pm.b("x", "jabber:x:data", new cbt());

		// MUC User, Admin, Owner
		pm.b("x", "http://jabber.org/protocol/muc#user", new cby());
		pm.a("query", "http://jabber.org/protocol/muc#admin", new cbw());
		pm.a("query", "http://jabber.org/protocol/muc#owner", new cbx());

		// Version
		try {
			pm.a("query", "jabber:iq:version", Class.forName("cbl"));
		} catch (ClassNotFoundException e) {
			// 忽略
		}

		// VCard
		pm.a("vCard", "vcard-temp", new cce());

		// Offline Message Requests
		pm.a("offline", "http://jabber.org/protocol/offline", new cas());

		// Offline Message Indicator
		pm.b("offline", "http://jabber.org/protocol/offline", new cap());

		// Last Activity
		pm.a("query", "jabber:iq:last", new bzy());

		// User Search
		pm.a("query", "jabber:iq:search", new ccj());

		// SharedGroupsInfo
		pm.a("sharedgroup", "http://www.jivesoftware.org/protocol/sharedgroup", new caw());

		// Extended Stanza Addressing
		pm.b("addresses", "http://jabber.org/protocol/address", new cca());

		// FileTransfer
		pm.a("si", "http://jabber.org/protocol/si", new ccd());
		pm.a("query", "http://jabber.org/protocol/bytestreams", new bzc());

		// Privacy
		pm.a("query", "jabber:iq:privacy", new bvy());
		pm.a("command", "http://jabber.org/protocol/commands", new cbn());

		//捕获在执行命令期间发生的错误（失败，异常）
		pm.b("malformed-action", "http://jabber.org/protocol/commands", new cbr());
		pm.b("bad-locale", "http://jabber.org/protocol/commands", new cbo());
		pm.b("bad-payload", "http://jabber.org/protocol/commands", new cbp());
		pm.b("bad-sessionid", "http://jabber.org/protocol/commands", new cbq());
		pm.b("session-expired", "http://jabber.org/protocol/commands", new cbs());
	}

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


	private void addPersenceListener() {
		bul filter = new bul(new buo(bve.class));
		// 监听自己的帐号在其他设备上的登陆
		conn.a(new bti() {
			@Override
			public void processPacket(bvc packet) {
				packet.m().toString();
				String toDevice = parseName(packet.k());// 发送的设备号
				String devices = parseName(packet.j());// 收到的设备号
				String from = parseUserId(packet.k());// 发送信息者ID
				String jidTo = parseUserId(packet.j());// 接收信息者ID
				Log.i("Presence", "FromId:" + from + "IDTo：" + jidTo + "来自设备号：" + toDevice + "接收设备号：" + devices + "帐号登陆信息" + packet.f());
				if (from.equals(jidTo) && !toDevice.equals(devices)) {// 同一帐号、不同设备
					String mess = packet.f();
					String date = mess.substring(mess.indexOf("<dt>") + 4, mess.indexOf("</dt>"));
					Log.i("Presence", "date------" + date);
					if (!date.equals("")) {
						double doubleDate = Double.valueOf(date);
						long netTime = (long) (doubleDate * 1000);
						long systemDate = LoginTimer.getLong("LoginTimer", 0);
						Log.i("Presence", "对方登陆时间" + netTime + "本地登陆" + systemDate);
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
		conn.b(new bti() {
			@Override
			public void processPacket(bvc packet) {
				Log.e("Presence", "PresenceService------" + packet.f());
			}
		}, filter);
	}

	/**
	 * 监听消息
	 */
	final void setListener() {
		if (conn != null) {
			addPersenceListener();
			// 添加消息监听器
			chatmanager = conn.l();
			chatmanager.a(new bsw() {
				@Override
				public void chatCreated(bss chat, boolean createdLocally) {
					chat.a(new bte() {
						@Override
						public void processMessage(bss chat, buu message) {
							String mFrom = message.k().substring(0, message.k().indexOf("@"));
							String mEnd = message.c();
							String filtrate = mFrom + ":" + mEnd;
							Log.d(TAG, "有新消息" + filtrate);
							if (isApplicationBroughtToBackground(getApplicationContext())) {
								String nowString = "";
								if(message.c().indexOf("801")!=-1){
									nowString = "有用户请求添加您为好友" ;
								}else if(message.c().indexOf("802")!=-1){
									nowString = "有用户确认添加您为好友" ;
								}else{
									int temp = 0;
									temp = message.c().indexOf("<msg_text>")+10;
									int temp2 = message.c().indexOf("</",temp);
									nowString = message.c().substring(temp,temp2);
									temp = message.c().indexOf("<from_nickname>")+15;
									temp2 = message.c().indexOf("</",temp);
									String from_nickname = message.c().substring(temp,temp2);
									temp = message.c().indexOf("<msg_type>")+10;
									temp2 = message.c().indexOf("</",temp);
									String msg_type  = message.c().substring(temp,temp2);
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
								notificationManager.notify(1, notification); 
							}
							Message notifiMsg = Message.obtain();
							notifiMsg.what = 0;
							Bundle data = new Bundle();
							data.putString("from", message.k());
							data.putString("to", message.j());
							data.putString("content", message.c());
							notifiMsg.setData(data);
							msgManager.setMsg(notifiMsg);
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
		if (ReceiveMessageService.getConn() != null) {
			ReceiveMessageService.getConn().b(myConnectListener);
			ReceiveMessageService.getConn().n();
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
		if (StringUtil2.isEmpty(userId)) {// 无接收方时直接将本地消息标记为发送成功
			ChatMessageDAO.updateMessageIsSendOkState(context, fromuserId, chatID, String.valueOf(1) ,Currentid);
		}else{
			JSONObject json = new JSONObject();
			try {
				json.put("from",  fromuserId);
				json.put("to", userId);
				json.put("body", conten);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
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
