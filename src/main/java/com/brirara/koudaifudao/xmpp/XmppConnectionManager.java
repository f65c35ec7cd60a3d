/*
 * Owns one Smack XMPP TCP connection behind a lazily created singleton. Call init first to build
 * the configuration, connection listeners and automatic reconnection. Then call login, which
 * connects and authenticates, before the SendXmpp or sendStanza calls. disconnect sends an
 * unavailable presence and drops the connection, so init must be called again before further use.
 * XmppConnectionReset discards the singleton, and the next getInstance returns a manager with no
 * connection.
 */
package com.brirara.koudaifudao.xmpp;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class XmppConnectionManager {
	private XMPPTCPConnection connection = null;
	private static XmppConnectionManager xmppConnectionManager;
	XMPPTCPConnectionConfiguration.Builder builder;
	Context mcontext;
	ReconnectionManager reconnectionManager;
	static {
		try {
			// Loads ReconnectionManager ahead of any connection so that its static initialisation
			// has already run. A failure is only printed.
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private XmppConnectionManager() {

	}
	public static XmppConnectionManager getInstance() {
		if (xmppConnectionManager == null) {
			xmppConnectionManager = new XmppConnectionManager();

		}
		return xmppConnectionManager;
	}
	public static void XmppConnectionReset(){
		// Any connection held by the discarded manager is not closed here.
		xmppConnectionManager = null;
	}
	/**
	 * Each call replaces the builder and the connection and returns the new connection. A
	 * connection built earlier is not disconnected.
	 */
	public XMPPConnection init(Context context) {
		mcontext = context;
		builder = XMPPTCPConnectionConfiguration.builder();
		builder.setServiceName("chat.example");
		builder.setHost("chat-host.example");
		builder.setPort(8652);
		builder.setCompressionEnabled(false);
		builder.setDebuggerEnabled(false);
		builder.setSendPresence(true);
		// The connect timeout is given in milliseconds, so this is 10 s.
		builder.setConnectTimeout(10000);
		// SecurityMode.disabled 忽略证书。
		builder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		// Removes these two SASL mechanisms by class name, so they are not offered during
		// authentication.
		SASLAuthentication
				.unregisterSASLMechanism("org.jivesoftware.smack.sasl.javax.SASLDigestMD5Mechanism");
		SASLAuthentication
				.unregisterSASLMechanism("org.jivesoftware.smack.sasl.javax.SASLCramMD5Mechanism");
		connection = new XMPPTCPConnection(builder.build());
		connection.addPacketSendingListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza packet) throws NotConnectedException {}
			
		}, null);
		connection.addConnectionListener(new ConnectionListener() {
			@Override
			public void reconnectionSuccessful() {
				// After an automatic reconnect, the link is dropped again if another app's
				// activity is in front.
				boolean isab = isApplicationBroughtToBackground(mcontext);
				if(isab){
					connection.disconnect();
				}
			}
			@Override
			public void reconnectionFailed(Exception arg0) {}
			@Override
			public void reconnectingIn(int arg0) {}
			@Override
			public void connectionClosedOnError(Exception arg0) { Log.e("connectionClosedOnError", "connectionClosedOnError"); }
			@Override
			public void connectionClosed() { Log.e("connectionClosed", "connectionClosed");}
			@Override
			public void connected(XMPPConnection arg0) {Log.e("connected", "connected");}
			@Override
			public void authenticated(XMPPConnection arg0, boolean arg1) {Log.e("authenticated", "authenticated");}
		});
		reconnectionManager = ReconnectionManager.getInstanceFor(connection);
		// Once enabled, Smack reconnects by itself after connectionClosedOnError;
		// reconnectionSuccessful then decides whether to keep the link.
		reconnectionManager.enableAutomaticReconnection();
		return connection;
	}
	
	public XMPPTCPConnection getConnection(){
		return connection;
	}
	
	/**
	 * Returns true only if both connect and login complete without an exception. It returns false
	 * if init was never called or if disconnect has cleared the connection.
	 */
	public boolean login(String account, String password) {
		boolean result = false;
		if (connection != null) {
			try {
				connection.connect();
				if (connection.isConnected()) {
					// The resource is "android" followed by a random UUID, so every login uses a
					// distinct resource.
					connection.login(account, password, "android"+ UUID.randomUUID().toString());
					result = true;
				}
			} catch (SmackException | IOException | XMPPException e) {
				Log.e("XmppConnectionManager", "login " + account, e);
			}
		}
		return result;
	}

	public boolean SendXmpp(String body,String to) throws NotConnectedException {
		boolean result = false;
		// When not connected, this returns false without sending. A NotConnectedException can
		// still be thrown if the link drops between the check and the send.
		if (connection != null && connection.isConnected()) {
			Message msg = new Message();
			msg.setType(Message.Type.chat);
			msg.setBody(body);
			msg.setTo(to);
			connection.sendStanza(msg);
			result = true;
		}
		return result;
	}
	/**
	 * 发送消息
	 * @param from
	 *            发送人(当前用户)
	 * @param body
	 *            消息内容
	 * @param to
	 *            谁接受这条消息
	 * @return
	 * @throws NotConnectedException
	 */
	public boolean SendXmpp(String from, String body,
			String to) throws NotConnectedException {
		boolean result = false;
		if (connection != null && connection.isConnected()) {
			Message msg = new Message();
			msg.setType(Message.Type.chat);
			msg.setBody(body);
			msg.setTo(to);
			// Unlike the two-argument overload, this one sets the sender address explicitly.
			msg.setFrom(from);
			connection.sendStanza(msg);
			result = true;
		}
		return result;
	}
	/**
	 * 关闭连接
	 * @throws NotConnectedException 
	 */
	public void disconnect() throws  NotConnectedException {
		if(connection != null){
			Presence presence = new Presence(Presence.Type.unavailable);
			// The unavailable presence is sent as the last stanza, so contacts see the user go
			// offline.
			connection.disconnect(presence);
			connection.addConnectionListener(null);
			// Once this is null, the send methods return false and login fails until init is
			// called again.
			connection = null;
		}
	}
	/**
	 * 重连连接
	 * @throws NotConnectedException 
	 */
	public void connect() throws SmackException, IOException, XMPPException {
		// This only reopens the socket; it does not log in again.
		if(connection!=null&&!connection.isConnected()){
			connection.connect();
		}
	}
	/**
	 * 在线状态发送
	 * @param presence
	 */
	public void sendStanza(Presence presence){
		try {
			// This needs a non-null connection, meaning init was called and disconnect was not. A
			// NotConnectedException is only printed.
			connection.sendStanza(presence);
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isApplicationBroughtToBackground(
			final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the foreground task is examined. It returns true only when that task's top activity
		// belongs to another package, and an empty task list returns false.
		List<RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

}
