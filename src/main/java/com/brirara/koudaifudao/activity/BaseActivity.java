/*
 * Base Android screen that keeps the display on, locks portrait without a title bar, reports pause
 * and resume to Umeng analytics and manages the XMPP chat connection for a logged-in user.
 * onCreate reads the stored user id and registers four broadcast receivers, and onDestroy
 * unregisters them. Resume and network changes start a background connect for a logged-in user,
 * while a Home press disconnects. Chat broadcasts are routed by their extras to empty Push hooks
 * that subclasses can override. Close broadcasts either offer a reconnect or clear the login data
 * and send the user to LoginActivity.
 */
package com.brirara.koudaifudao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.Districts;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.PushManage;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.xmpp.XmppConnectionManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.PreferenceHelper;

@SuppressLint("InflateParams")
public class BaseActivity extends KJActivity {

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and compares the broadcast's "reason" extra with the
	 * values below; only the Home-press value leads to any action.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {

		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";// home key
		String SYSTEM_HOME_KEY_LONG = "recentapps";// long home key

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// Disconnects only when a connection exists, is live and a user is logged in
					// (UserId > 0); the next onResume then reconnects on a background thread.
					if (XmppConnectionManager.getInstance().getConnection() != null
							&& XmppConnectionManager.getInstance()
									.getConnection().isConnected() && UserId > 0) {
						XmppConnectionManager.getInstance().getConnection()
								.disconnect();
					}
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					// 表示长按home健,显示最近使用的程序列表

				}
			}
		}
	};
	/**
	 * Stored user id read in onCreate. 0, which is also the default when nothing is stored, means
	 * no logged-in user and suppresses the resume reconnect, the network-change reconnect and the
	 * Home-key disconnect.
	 */
	int UserId;
	boolean Isexit;
	ConnectionChangeReceiver ConnectionReceiver;
	XmppReceiverMessage XmppReceiver;
	XmppCloseMessage xcm;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// connect() can block on the network, so it runs off the main thread. Failures are only
		// printed, which leaves the connection down until the next resume or network change.
		if (UserId > 0)
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						XmppConnectionManager.getInstance().connect();
					} catch (SmackException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XMPPException e) {
						e.printStackTrace();
					}
				}
			}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// All four receivers are created here because onDestroy unregisters each of them
		// unconditionally.
		registerReceiver();
		// Reads the int key "user" from the "first" preference file, defaulting to 0; both logout
		// paths below write it back to 0.
		UserId = org.kymjs.kjframe.utils.PreferenceHelper.readInt(BaseActivity.this,
				"first", "user", 0);
	}

	/**
	 * Must mirror registerReceiver one for one, since Android throws IllegalArgumentException when
	 * unregistering a receiver that is not registered.
	 */
	private void unregisterReceiver() {
		this.unregisterReceiver(ConnectionReceiver);
		this.unregisterReceiver(mHomeKeyEventReceiver);
		this.unregisterReceiver(XmppReceiver);
		this.unregisterReceiver(xcm);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		ConnectionReceiver = new ConnectionChangeReceiver();
		registerReceiver(ConnectionReceiver, filter);
		// 消息广播发送配置
		IntentFilter mainpageFilter = new IntentFilter(
				"com.brirara.classcirle.service.XmppReceiverMessage");
		XmppReceiver = new XmppReceiverMessage();
		registerReceiver(XmppReceiver, mainpageFilter);

		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		// Both XMPP close actions share one receiver, and XmppCloseMessage tells them apart by
		// action string.
		IntentFilter xmppconnection = new IntentFilter("XMPP_CLOSEDONERROR_ACTION_RECEIVER");
		xmppconnection.addAction("XMPP_CLOSE_ACTION_RECEIVER");
		xcm = new XmppCloseMessage();
		registerReceiver(xcm, xmppconnection);
	}

	/**
	 * Without a Wi-Fi connection, and with mobile either absent or not connected, it toasts that
	 * the network is unavailable; otherwise it reconnects for a logged-in user. Example: Wi-Fi off
	 * and mobile present and connected falls through to the else branch and connects.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = conn.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = conn.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
			if (mobNetInfo == null &&  !wifiConnected){
				ViewInject.toast("网络不可用，请检查网络设置");
			}else if(mobNetInfo != null && !mobNetInfo.isConnected() && !wifiConnected){
				ViewInject.toast("网络不可用，请检查网络设置");
			}else {
				if (UserId > 0)
					new Thread() {
						@Override
						public void run() {
							super.run();
							try {
								XmppConnectionManager.getInstance().connect();
							} catch (SmackException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (XMPPException e) {
								e.printStackTrace();
							}
						}
					}.start();
			}
		}
	}

	public class XmppReceiverMessage extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "type" extra gives -1, which matches no branch, so the broadcast is
			// ignored.
			int type = intent.getIntExtra("type", -1);
			MessageInfo messageinfo = (MessageInfo) intent
					.getSerializableExtra("MessageInfo");
			CoachChatInfo coachinfo = (CoachChatInfo) intent
					.getSerializableExtra("CoachChatInfo");
			if (type == 0) {
				// Type 0 calls both PushData overloads in order: first the no-argument one, then
				// the one taking ChatId (0 if absent) and the two serialized beans, either of
				// which may be null.
				PushData();
				PushData(intent.getIntExtra("ChatId", 0), messageinfo,
						coachinfo);
			} else if (type == 1) {
				// For type 1, ctype 802 or 804 calls PushFriendData(false) and 801 calls
				// PushFriendData(true); every ctype, including a missing -1, then also reaches
				// PushFriendData(int).
				int ctype = intent.getIntExtra("ctype", -1);
				if (ctype == 802 || ctype == 804) {
					PushFriendData(false);
				} else if (ctype == 801) {
					PushFriendData(true);
				}
				PushFriendData(ctype);
			} else if (type == 2) {
				PushFriendData(intent.getIntExtra("ChatId", 0));
			} else if (type == 3) {
				PushMe();
			}

		}
	}

	/**
	 * Empty hooks called from XmppReceiverMessage on the main thread, which a subclass overrides
	 * as needed. The int overload receives a ctype for type 1 and a ChatId for type 2.
	 */
	void PushFriendData(int type) {

	}

	void PushFriendData(boolean isshow) {

	}

	void PushMe() {

	}

	void PushData() {

	}

	public static HashMap<String, Districts> area;

	void PushData(int ChatId, MessageInfo messageinfo, CoachChatInfo coachinfo) {

	}

	public class XmppCloseMessage extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The plain close action only offers a reconnect. The other action tears down the
			// connection, notifies PushManage with the first stored user's id, blanks the stored
			// credentials and user id, and shows a notice that the account signed in elsewhere.
			if (intent.getAction()
					.equals("XMPP_CLOSE_ACTION_RECEIVER")) { 
				Dialog dialog = new AlertDialog.Builder(BaseActivity.this)
						.setMessage("聊天服务器断开，点击重新连接后，即可重新连接")
						.setPositiveButton("重新连接",
								new XmppCloseDialogListener()).create();
				dialog.setCancelable(false);
				dialog.show();
			} else {
				try {
					XmppConnectionManager.getInstance().disconnect();
					XmppConnectionManager.XmppConnectionReset();
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
				// Takes the first UserInfo row; get(0) throws if the table is empty.
				UserInfo u = SingletonDB.getInstance().db.findAll(UserInfo.class)
						.get(0);
				PushManage.SendUnApply(u.UserId);
				org.kymjs.kjframe.utils.PreferenceHelper.write(getApplicationContext(),
						"first", "login_pwd", "");
				org.kymjs.kjframe.utils.PreferenceHelper.write(getApplicationContext(),
						"first", "login_username", "");
				// Writing "user" as 0 means later resumes and network changes in any BaseActivity
				// no longer reconnect.
				org.kymjs.kjframe.utils.PreferenceHelper.write(getApplicationContext(),
						"first", "user", 0);
				org.kymjs.kjframe.utils.PreferenceHelper.write(getApplicationContext(),
						"first", "login_time", "0");
				Dialog dialog = new AlertDialog.Builder(BaseActivity.this)
						.setMessage(
								"您的账号于在其它设备登陆.如果这不是您的操作，请前往service.example联系在线客服")
						.setPositiveButton("我知道了", new MyDialogListener())
						.create();
				// Not cancelable, so the user can only leave the notice through MyDialogListener,
				// which routes to login.
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

	/**
	 * onClick starts a background connect without checking UserId. onKey returns true for an
	 * initial Back press, consuming it.
	 */
	private class XmppCloseDialogListener implements DialogInterface.OnClickListener,
			DialogInterface.OnKeyListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						XmppConnectionManager.getInstance().connect();
					} catch (SmackException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XMPPException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else
				return false;
		}

	}

	/**
	 * Repeats the "user" and login_time reset, calls PushManage.SendUnApply with the UserId read
	 * in onCreate, then starts LoginActivity with NEW_TASK and CLEAR_TASK so the existing task's
	 * activities are removed before this one finishes.
	 */
	private class MyDialogListener implements DialogInterface.OnClickListener,
			DialogInterface.OnKeyListener {

		@Override
		public void onClick(DialogInterface di, int which) {
			di.dismiss();
			org.kymjs.kjframe.utils.PreferenceHelper.write(BaseActivity.this, "first",
					"user", 0);
			org.kymjs.kjframe.utils.PreferenceHelper.write(BaseActivity.this, "first",
					"login_time", "0");
			PushManage.SendUnApply(UserId);
			Intent it = new Intent();
			it.setClass(BaseActivity.this, LoginActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(it);
			finish();
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else
				return false;
		}

	}

	/**
	 * requestWindowFeature only works before any content view is set, so subclasses that override
	 * this need to call super before setContentView.
	 */
	@Override
	public void setRootView() {
		// 竖屏并去除标题栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}
