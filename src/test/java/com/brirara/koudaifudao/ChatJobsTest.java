/*
 * Drives the app's chat features through Robolectric against the servers that TestSupport.servers
 * starts. Each test signs users in with TestSupport.signIn and checks three things: the local KJDB
 * store reached through SingletonDB, the server's own view fetched by posting to Config.HttpUrl
 * endpoints, and the intents, dialogs, popups and toasts that Robolectric records. Helpers create
 * chats on the server, store them locally the way a joined chat is stored, open
 * ChatMessageActivity with the extras it is given, and bind ReceiveMessageService until its XMPP
 * connection authenticates. Much of the work finishes asynchronously, so tests poll with
 * TestSupport.waitFor or TestSupport.requestsDone before asserting. The bound service is the one
 * piece of state that outlives a test step, and tearDown releases it.
 */
package com.brirara.koudaifudao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.activity.AnsweringActivity;
import com.brirara.koudaifudao.activity.ChatMessageActivity;
import com.brirara.koudaifudao.activity.ChatMessageChageInfo;
import com.brirara.koudaifudao.activity.ChatMsgChageName;
import com.brirara.koudaifudao.activity.DrawBoardActivity;
import com.brirara.koudaifudao.activity.EditImageActivity;
import com.brirara.koudaifudao.activity.FriendQcodeChatActivity;
import com.brirara.koudaifudao.activity.HelpActivity;
import com.brirara.koudaifudao.activity.JoinChatActivity;
import com.brirara.koudaifudao.activity.MainActivity;
import com.brirara.koudaifudao.activity.PlayChatBoardActivity;
import com.brirara.koudaifudao.activity.QcodeChatActivity;
import com.brirara.koudaifudao.activity.SaveCoachActivity;
import com.brirara.koudaifudao.activity.SelectFriendInChatActivity;
import com.brirara.koudaifudao.activity.ShareCoachFriendActivity;
import com.brirara.koudaifudao.activity.ShareMoreToCoachFriendActivity;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.JoinUserInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.MyCollectRetData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.service.ReceiveMessageService;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.xmpp.XmppConnectionManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tutoring chats, chat settings, the XMPP service, the blackboard. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	/**
	 * Each test signs in as one or more of these numbers with the same password. Signing in as
	 * another number part way through switches the current user for the steps that follow.
	 */
	private static final String STUDENT = "13800000001", TEACHER = "13800000002", NEWCOMER = "13800000004";
	private Application app;
	/**
	 * Set only by login. tearDown uses null to tell whether a test bound the service at all.
	 */
	private ServiceController<ReceiveMessageService> service;

	@Before
	public void setUp() throws Exception {
		// The servers must be up before any test signs in or posts a request.
		TestSupport.servers();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (service != null) {
			// Unbinding before destroying reverses the create-then-bind order used in login.
			service.unbind().destroy();
		}
	}

	/**
	 * Returns the same store the activities read and write. Rows saved here are what the screens
	 * show, and rows the screens save can be queried here.
	 */
	private KJDB db() {
		return SingletonDB.getInstance().db;
	}

	/**
	 * Polls for up to 15 seconds. Each round advances the main looper by 100 ms so posted
	 * callbacks run, then takes the next started activity. A one-element array carries the found
	 * intent out of the lambda, because a lambda can only capture effectively final locals.
	 */
	private Intent next() throws Exception {
		final Intent[] it = new Intent[1];
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			// Each intent is taken off Robolectric's queue as it is read, so two calls to next
			// return two successive starts, not the same one twice.
			return (it[0] = shadowOf(app).getNextStartedActivity()) != null;
		}, 15000);
		return it[0];
	}

	/** A chat made on the server only. */
	private int serverChat(int me, int manager, int... members) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (int m : members) {
			// A comma is added only when something is already in the builder, so there is no
			// leading separator; no members gives an empty string.
			ids.append(ids.length() > 0 ? "," : "").append(m);
		}
		String created = TestSupport.post(Config.HttpUrl + "/chat/create", "userid", "" + me,
				"memberUserIds", ids.toString(), "manageUserId", "" + manager);
		// parseInt accepts only plain integer text, so the chatId in the reply must print as a
		// whole number.
		return Integer.parseInt(new Gson().fromJson(created, java.util.Map.class).get("chatId").toString());
	}

	/** The chat as the server has it now. */
	private CoachChatInfo serverInfo(int chatId) throws Exception {
		return new Gson().fromJson(TestSupport.post(Config.HttpUrl + "/chat/info", "userId", "0", "chatId",
				"" + chatId), CoachChatInfo.class);
	}

	/** A chat made on the server and stored the way the app stores one it joined. */
	private CoachChatInfo chat(UserInfo me, int manager, int... members) throws Exception {
		CoachChatInfo info = serverInfo(serverChat(me.UserId, manager, members));
		// memlist is the stored JSON form of Members; CoachChatInfo.GetMembers turns it back into
		// a list, as the text test does before reopening a chat.
		info.memlist = CoachChatInfo.Memlist2Json(new Gson(), info.Members);
		info.Weight = 1000;
		info.date = System.currentTimeMillis() + "";
		db().save(info);
		return info;
	}

	/**
	 * Sends ChatId and ChatName as separate extras and the whole record as a serializable, then
	 * runs the activity through setup. Tests that need the same extras again read them back with
	 * getIntent.
	 */
	private ChatMessageActivity openChat(CoachChatInfo info) {
		Intent it = new Intent(app, ChatMessageActivity.class);
		it.putExtra("ChatId", info.ChatId);
		it.putExtra("ChatName", info.ChatName);
		Bundle b = new Bundle();
		b.putSerializable("CoachChatInfo", info);
		it.putExtras(b);
		return Robolectric.buildActivity(ChatMessageActivity.class, it).setup().get();
	}

	/**
	 * Creates and binds the real service, then waits up to 15 seconds until
	 * XmppConnectionManager's singleton holds an authenticated connection. Tests call it after
	 * signIn as the user who is to receive messages.
	 */
	private void login() throws Exception {
		service = Robolectric.buildService(ReceiveMessageService.class).create().bind();
		TestSupport.waitFor(() -> XmppConnectionManager.getInstance().getConnection() != null
				&& XmppConnectionManager.getInstance().getConnection().isAuthenticated(), 15000);
	}

	@Test
	public void chatsTabListsOpensAndDeletes() throws Exception {
		// The teacher has exactly one locally stored chat, so the list starts with one row.
		UserInfo teacher = TestSupport.signIn(TEACHER, "123456");
		CoachChatInfo info = chat(teacher, teacher.UserId, teacher.UserId, 10001);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.coach_list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list, 0, 0);
		Intent it = next();
		assertEquals(ChatMessageActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(info.ChatId, it.getIntExtra("ChatId", 0));
		// The listener is called directly with a null row view, so the delete path must not depend
		// on the view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Item 0 of the long-press dialog is the one the following asserts show removes the chat
		// locally and from the list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertNull(CoachChatInfo.GetChatInfo(info.ChatId));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void teacherStartsTutoringWithAFriend() throws Exception {
		UserInfo teacher = TestSupport.signIn(TEACHER, "123456");
		// Loads the friend asynchronously. The wait that follows polls until at least one
		// IsFriend=1 row has been stored.
		FriendInfo.getFriendInfo(10001, db(), app);
		TestSupport.waitFor(() -> !db().findAllByWhere(FriendInfo.class, "IsFriend=1").isEmpty(), 10000);
		// The static friend list is set before the screen is built, since the test then taps the
		// screen's first row.
		MainActivity.mfriends = db().findAllByWhere(FriendInfo.class, "IsFriend=1");
		Intent start = new Intent(app, SelectFriendInChatActivity.class).putExtra("TYPE", 0);
		Activity a = Robolectric.buildActivity(SelectFriendInChatActivity.class, start).setup().get();
		ListView list = (ListView) a.findViewById(R.id.selsect_friend_list);
		list.performItemClick(list, 0, 0);
		a.findViewById(R.id.ok_btn).performClick();
		Intent it = next();
		assertEquals(ChatMessageActivity.class.getName(), it.getComponent().getClassName());
		CoachChatInfo info = (CoachChatInfo) it.getSerializableExtra("CoachChatInfo");
		// The new chat holds the teacher and the one friend selected, and it starts with one
		// stored message.
		assertEquals(2, info.MemberCount);
		assertNotNull(CoachChatInfo.GetChatInfo(info.ChatId));
		assertEquals(1, db().findAllByWhere(MessageInfo.class, "ChatId=" + info.ChatId).size());
	}

	@Test
	public void textFromOneUsersChatShowsInAnothersChat() throws Exception {
		UserInfo student = TestSupport.signIn(STUDENT, "123456");
		CoachChatInfo info = chat(student, 10002, 10002, student.UserId);
		ChatMessageActivity a = openChat(info);
		// keys other than back, such as volume, go on to the system
		assertTrue(!a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		((EditText) a.findViewById(R.id.et_id)).setText("老师，第三题怎么做？");
		a.findViewById(R.id.tv_send_msg).performClick();
		// The wait succeeds only when exactly one row of the type this class uses for typed text
		// has IsLoad=1, the value the tests treat as delivered.
		TestSupport.waitFor(() -> db().findAllByWhere(MessageInfo.class, "Type=201 AND IsLoad=1").size() == 1, 15000);

		// The teacher signs in in the same process. The wait below needs both the student's
		// message row and the chat record present for the teacher before the screen is opened.
		TestSupport.signIn(TEACHER, "123456");
		login();
		String text = "Type=201 AND Msg='老师，第三题怎么做？' AND UserId=" + student.UserId + " AND ChatId=" + info.ChatId;
		TestSupport.waitFor(() -> db().findAllByWhere(MessageInfo.class, text).size() == 1
				&& CoachChatInfo.GetChatInfo(info.ChatId) != null, 15000);
		CoachChatInfo mine = CoachChatInfo.GetChatInfo(info.ChatId);
		// Members is rebuilt from memlist because openChat serialises the whole record into the
		// intent.
		mine.Members = CoachChatInfo.GetMembers(mine.memlist);
		openChat(mine);
		boolean shown = false;
		// l_msg is the static message list of the chat screen opened last. It is scanned for the
		// student's text sent by the student's id.
		for (MessageInfo m : ChatMessageActivity.l_msg) {
			shown |= "老师，第三题怎么做？".equals(m.Msg) && m.UserId == student.UserId;
		}
		assertTrue(shown);
	}

	/** Older history pulled down after sending follows on without repeats, and survives a second chat screen. */
	@Test
	public void olderHistoryFollowsSentMessages() throws Exception {
		UserInfo student = TestSupport.signIn(STUDENT, "123456");
		CoachChatInfo info = chat(student, 10002, 10002, student.UserId);
		for (int i = 1; i <= 12; i++) {
			MessageInfo m = new MessageInfo();
			m.ChatId = info.ChatId;
			m.Type = 201;
			m.Msg = "第" + i + "条";
			m.Date = "" + (1000000000000L + i);
			m.GUID = "g" + i;
			db().save(m);
		}
		// openChat is used here only to get a complete intent, which then opens two more chat
		// screens for the same chat.
		Intent it = openChat(info).getIntent();
		ActivityController<ChatMessageActivity> first = Robolectric.buildActivity(ChatMessageActivity.class, it).setup();
		ActivityController<ChatMessageActivity> second = Robolectric.buildActivity(ChatMessageActivity.class, it).setup();
		// the first screen going after the second has opened leaves the second's list alone
		first.pause().stop().destroy();
		assertEquals(10, ChatMessageActivity.l_msg.size());
		((EditText) second.get().findViewById(R.id.et_id)).setText("新问题");
		second.get().findViewById(R.id.tv_send_msg).performClick();
		// Reflection reads the support SwipeRefreshLayout's private listener, so the refresh that
		// a pull-down gives can be fired without a touch gesture.
		java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f
				.get(second.get().findViewById(R.id.swipeRefreshLayout))).onRefresh();
		// HashSet.add returns false for a repeated text, which fails the assertion with that text
		// as the message.
		java.util.Set<String> shown = new java.util.HashSet<String>();
		for (MessageInfo m : ChatMessageActivity.l_msg) {
			assertTrue(m.Msg, shown.add(m.Msg));
		}
		// Thirteen distinct texts are the twelve saved rows plus the one just sent, so the older
		// history joined the list without repeats or gaps.
		assertEquals(13, shown.size());
	}

	@Test
	public void ownerRenamesChatAndOthersMayNot() throws Exception {
		UserInfo teacher = TestSupport.signIn(TEACHER, "123456");
		// The teacher creates and manages a chat of three members.
		CoachChatInfo info = chat(teacher, teacher.UserId, teacher.UserId, 10001, 10003);
		Intent it = new Intent(app, ChatMsgChageName.class).putExtra("Room_Id", info.ChatId);
		Activity a = Robolectric.buildActivity(ChatMsgChageName.class, it).setup().get();
		((EditText) a.findViewById(R.id.et_reset_name)).setText("初二数学");
		a.findViewById(R.id.iv_submit).performClick();
		TestSupport.waitFor(() -> "初二数学".equals(CoachChatInfo.GetChatInfo(info.ChatId).ChatName), 10000);
		// The new name must also be on the server, not just in the local record.
		assertTrue(TestSupport.post(Config.HttpUrl + "/chat/info", "userId", "10002", "chatId", "" + info.ChatId)
				.contains("初二数学"));

		TestSupport.signIn(STUDENT, "123456");
		// The record is stored again for the student; it keeps the teacher as manager, so the
		// rename is expected to be refused.
		db().save(info);
		a = Robolectric.buildActivity(ChatMsgChageName.class, it).setup().get();
		((EditText) a.findViewById(R.id.et_reset_name)).setText("我的群");
		a.findViewById(R.id.iv_submit).performClick();
		// Only a failure toast is awaited; the local name is not checked in this part.
		TestSupport.waitFor(() -> "修改名字失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void secondLoginOfSameUserLogsFirstOut() throws Exception {
		UserInfo user = TestSupport.signIn(STUDENT, "123456");
		login();
		// An ordinary screen is in the foreground, to host the dialog the service raises.
		Activity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// A second Smack connection, separate from the service's, logs in as the same user. The
		// user id serves as both username and password, under another resource. Presence sending
		// is turned off, so the only presence sent is the one built below.
		XMPPTCPConnection other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setServiceName("chat.example").setHost("chat-host.example").setPort(8652)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setSendPresence(false).build());
		other.connect();
		other.login("" + user.UserId, "" + user.UserId, "other-device");
		Presence p = new Presence(Presence.Type.available);
		// The ext element carries a dt value one minute ahead of the current time, so it is later
		// than this device's own login.
		p.addExtension(new ExtensionElement() {
			public CharSequence toXML() {
				return "<ext><dt>" + (System.currentTimeMillis() + 60000) + "</dt></ext>";
			}

			public String getElementName() {
				return "ext";
			}

			public String getNamespace() {
				return "";
			}
		});
		other.sendStanza(p);
		// The other connection is closed even when the wait times out, so no extra session
		// outlives the test.
		try {
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000);
		} finally {
			other.disconnect();
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("其它设备登陆"));
		// The "user" value under "first" reads 0 once the dialog is up, meaning the saved login
		// has been cleared before the user answers.
		assertEquals(0, PreferenceHelper.readInt(screen, "first", "user", -1));
		// Confirming the dialog leads to the login screen.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("com.brirara.koudaifudao.activity.LoginActivity", next().getComponent().getClassName());
	}

	@Test
	public void boardReturnsDrawingAndTimer() throws Exception {
		TestSupport.signIn(TEACHER, "123456");
		DrawBoardActivity a = Robolectric.buildActivity(DrawBoardActivity.class).setup().get();
		android.view.View board = a.findViewById(R.id.board_view);
		// One stroke is drawn: down at (10,10), a move to (200,200) 50 ms later, and up at
		// (220,200) at 90 ms. All three events share the same down time.
		long t = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 220, 200, 0));
		// The first tap starts recording and the second stops it, so the finish tap has a
		// recording and a timer to return.
		a.findViewById(R.id.board_record).performClick();
		a.findViewById(R.id.board_record).performClick();
		a.findViewById(R.id.board_finish).performClick();
		assertEquals(DrawBoardActivity.RESULT_BOARD, shadowOf(a).getResultCode());
		// The extra holds the path without its extension; the picture itself is that path plus
		// ".jpg".
		String path = shadowOf(a).getResultIntent().getStringExtra("imagePath");
		assertTrue(new File(path + ".jpg").length() > 0);
		assertTrue(shadowOf(a).getResultIntent().getIntExtra("timer", -1) >= 0);
	}

	@Test
	public void boardForAChatNeedsARecording() throws Exception {
		TestSupport.signIn(TEACHER, "123456");
		// With a ChatId extra, the board refuses to finish before a recording exists. It shows a
		// toast and stays open.
		Intent it = new Intent(app, DrawBoardActivity.class).putExtra("ChatId", 5);
		DrawBoardActivity a = Robolectric.buildActivity(DrawBoardActivity.class, it).setup().get();
		a.findViewById(R.id.board_finish).performClick();
		assertEquals("请先录制板书", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
	}

	/** A picture on the device, as the gallery hands it over. */
	private Uri picture() throws Exception {
		File f = new File(app.getExternalFilesDir(null), "photo" + System.nanoTime() + ".jpg");
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		return Uri.fromFile(f);
	}

	/** Answers the gallery an activity opened (for result) with a picture. */
	private void pickPicture(Activity a) throws Exception {
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(picture()));
	}

	/**
	 * Builds a fresh row with no view to reuse, so taps go to the listeners the adapter attaches
	 * while binding, not to a row on screen.
	 */
	private static View row(android.widget.AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void teacherSendsAPictureAndResendsAFailedText() throws Exception {
		UserInfo teacher = TestSupport.signIn(TEACHER, "123456");
		CoachChatInfo info = chat(teacher, teacher.UserId, teacher.UserId, 10001);
		MessageInfo failed = new MessageInfo();
		failed.ChatId = info.ChatId;
		failed.Type = 201;
		failed.Msg = "第二题答案是 7";
		failed.UserId = teacher.UserId;
		failed.NikeName = teacher.NickName;
		failed.Date = "" + System.currentTimeMillis();
		// IsLoad 3 marks the row as failed; tapping its fail marker must resend it and turn it
		// into 1.
		failed.IsLoad = 3;
		failed.GUID = "failed-text";
		db().save(failed);
		ChatMessageActivity a = openChat(info);
		// The failed text is the chat's only message, so it is row 0.
		row((ListView) a.findViewById(R.id.message_list), 0).findViewById(R.id.chat_item_fail).performClick();
		TestSupport.waitFor(() -> db().findAllByWhere(MessageInfo.class, "GUID='failed-text' AND IsLoad=1").size() == 1,
				15000);

		a.findViewById(R.id.xiangpian_layout).performClick();
		pickPicture(a);
		TestSupport.waitFor(() -> db().findAllByWhere(MessageInfo.class, "Type=202 AND IsLoad=1").size() == 1, 15000);
		// An image message counts as sent only once its Image field holds the uploaded http
		// address rather than the local file.
		assertTrue(db().findAllByWhere(MessageInfo.class, "Type=202").get(0).Image.startsWith("http://"));
	}

	@Test
	public void studentGivesTeaAndOneWithoutDiamondsIsRefused() throws Exception {
		UserInfo student = TestSupport.signIn(STUDENT, "123456");
		CoachChatInfo info = chat(student, 10002, 10002, student.UserId, 10004);
		// Starts the student with a balance of "10" in the mymoney preferences. The first gift
		// lowers it by one, to "9".
		app.getSharedPreferences("mymoney", 0).edit().putString("money", "10").commit();
		ChatMessageActivity a = openChat(info);
		a.findViewById(R.id.cha_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_chongzhi).performClick();
		TestSupport.waitFor(() -> db().findAllByWhere(MessageInfo.class, "Type=209 AND IsLoad=1").size() == 1, 15000);
		assertEquals("9", app.getSharedPreferences("mymoney", 0).getString("money", ""));

		TestSupport.signIn(NEWCOMER, "123456");
		// The chat is stored again for the newcomer. The newcomer's gift attempt must end in the
		// insufficient-balance toast with no row of the gift's message type written.
		db().save(info);
		a = openChat(info);
		a.findViewById(R.id.hua_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_chongzhi).performClick();
		TestSupport.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(0, db().findAllByWhere(MessageInfo.class, "Type=210").size());
	}

	@Test
	public void ownerRemovesAMemberAndClearsHistory() throws Exception {
		UserInfo teacher = TestSupport.signIn(TEACHER, "123456");
		CoachChatInfo info = chat(teacher, teacher.UserId, teacher.UserId, 10001, 10003);
		// Adds one message, so that clearing the history at the end has something to remove.
		MessageInfo.InsertMessage(info.ChatId, "欢迎", teacher.UserId);
		openChat(info).findViewById(R.id.titlebar_img_menu).performClick();
		Activity a = Robolectric.buildActivity(ChatMessageChageInfo.class, next()).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// The grid shows five cells for a chat of three members.
		assertEquals(5, grid.getAdapter().getCount());
		// The last cell is tapped first, then cell 2. After both taps, the server and the local
		// record hold two members, and the grid has one fewer cell.
		row(grid, 4).findViewById(R.id.image_item_headportrait).performClick();
		row(grid, 2).findViewById(R.id.image_item_headportrait).performClick();
		TestSupport.waitFor(() -> CoachChatInfo.GetChatInfo(info.ChatId).MemberCount == 2, 10000);
		assertEquals(2, serverInfo(info.ChatId).MemberCount);
		assertEquals(4, grid.getAdapter().getCount());
		// a removal the server refuses (the member has left already) keeps the chat here
		String left = "" + ((com.brirara.koudaifudao.bean.MemberInfo) grid.getAdapter().getItem(1)).UserInfo.UserId;
		TestSupport.post(Config.HttpUrl + "/chat/exit", "userId", left, "chatId", "" + info.ChatId, "memberUserId", left);
		row(grid, 1).findViewById(R.id.image_item_headportrait).performClick();
		// Lets the refused removal finish before checking that the chat is still stored and the
		// screen is still open.
		TestSupport.requestsDone();
		assertNotNull(CoachChatInfo.GetChatInfo(info.ChatId));
		assertTrue(!a.isFinishing());

		// Clearing the history must, after confirmation, delete every local message of this chat.
		a.findViewById(R.id.delete_chat_message).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> db().findAllByWhere(MessageInfo.class, "ChatId=" + info.ChatId).isEmpty(), 5000);
	}

	@Test
	public void memberLeavesAnUnsavedChat() throws Exception {
		UserInfo student = TestSupport.signIn(STUDENT, "123456");
		// The student is a member, not the manager, and the chat is never saved.
		CoachChatInfo info = chat(student, 10002, 10002, student.UserId);
		Intent it = new Intent(app, ChatMessageChageInfo.class).putExtra("ChatId", info.ChatId);
		Activity a = Robolectric.buildActivity(ChatMessageChageInfo.class, it).setup().get();
		TestSupport.requestsDone(); // the saved state is read when the screen opens
		a.findViewById(R.id.exit_layout).performClick();
		// Leaving returns to the main screen and drops the local record. The server is left with
		// one member, and its IsSave reply for the student has code 0.
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertNull(CoachChatInfo.GetChatInfo(info.ChatId));
		assertEquals(1, serverInfo(info.ChatId).MemberCount);
		assertTrue(TestSupport.post(Config.HttpUrl + "/Chat/IsSave", "userId", "" + student.UserId, "chatId",
				"" + info.ChatId).contains("\"code\": 0"));
	}

	@Test
	public void ownerTurnsOnVerificationAndSavesTheChat() throws Exception {
		UserInfo teacher = TestSupport.signIn(TEACHER, "123456");
		CoachChatInfo info = chat(teacher, teacher.UserId, teacher.UserId, 10001);
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent it = new Intent(app, ChatMessageChageInfo.class).putExtra("ChatId", info.ChatId);
		Activity a = Robolectric.buildActivity(ChatMessageChageInfo.class, it).setup().get();
		// Turning on verification must report success and set the server's JoinVerify to 1 before
		// the chat is saved.
		a.findViewById(R.id.proving).performClick();
		TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(1, serverInfo(info.ChatId).JoinVerify);
		TestSupport.requestsDone(); // the saved state is read when the screen opens
		a.findViewById(R.id.save_proving).performClick();
		TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000);

		Activity saved = Robolectric.buildActivity(SaveCoachActivity.class).setup().get();
		ListView list = (ListView) saved.findViewById(R.id.savecoach_list);
		TestSupport.waitFor(() -> list.getAdapter() != null, 10000);
		// The chat just saved is expected as the last entry of the saved list. Its share button
		// must start a screen carrying the same ChatId.
		int last = list.getAdapter().getCount() - 1;
		assertEquals(info.ChatId, ((CoachChatInfo) list.getAdapter().getItem(last)).ChatId);
		row(list, last).findViewById(R.id.share_layout).performClick();
		assertEquals(info.ChatId, next().getIntExtra("ChatId", 0));
	}

	@Test
	public void studentJoinsFromAChatCode() throws Exception {
		// Made only on the server, by 10002 with one member, so the newcomer knows nothing of it
		// locally.
		int chatId = serverChat(10002, 10002, 10001);
		TestSupport.signIn(NEWCOMER, "123456");
		Intent it = new Intent(app, QcodeChatActivity.class).putExtra("ChatID", chatId).putExtra("Flag", 1);
		Activity a = Robolectric.buildActivity(QcodeChatActivity.class, it).setup().get();
		TextView name = (TextView) a.findViewById(R.id.chat_name);
		// The name line must show two members before joining. After joining, both the server and
		// the local record must show three.
		TestSupport.waitFor(() -> name.getText().toString().contains("2人"), 10000);
		ImageView code = (ImageView) a.findViewById(R.id.qcode_img);
		// The chat code image is produced asynchronously, so the test waits for its bitmap before
		// submitting.
		TestSupport.waitFor(() -> code.getDrawable() instanceof BitmapDrawable, 15000);
		a.findViewById(R.id.submit).performClick();
		assertEquals(ChatMessageActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(3, serverInfo(chatId).MemberCount);
		assertEquals(3, CoachChatInfo.GetChatInfo(chatId).MemberCount);
	}

	@Test
	public void ownerApprovesAJoinRequest() throws Exception {
		UserInfo teacher = TestSupport.signIn(TEACHER, "123456");
		CoachChatInfo info = chat(teacher, teacher.UserId, teacher.UserId, 10001);
		// Turns on join verification directly on the server, so the newcomer's request waits for
		// the owner instead of joining.
		TestSupport.post(Config.HttpUrl + "/chat/update", "userId", "" + teacher.UserId, "chatId", "" + info.ChatId,
				"joinVerify", "1");
		TestSupport.signIn(NEWCOMER, "123456");
		Intent it = new Intent(app, FriendQcodeChatActivity.class).putExtra("ChatID", info.ChatId).putExtra("Flag", 1);
		Activity q = Robolectric.buildActivity(FriendQcodeChatActivity.class, it).setup().get();
		TextView name = (TextView) q.findViewById(R.id.chat_name);
		TestSupport.waitFor(() -> name.getText().toString().contains("2人"), 10000);
		q.findViewById(R.id.submit).performClick();
		assertEquals("等待房主验证", ShadowToast.getTextOfLatestToast());
		// The request alone does not add the member; the count stays at two.
		assertEquals(2, serverInfo(info.ChatId).MemberCount);

		TestSupport.signIn(TEACHER, "123456");
		login();
		// After the teacher's XMPP login, the pending request arrives as one JoinUserInfo row for
		// this chat. Approving it sets Joinflag to 1 and raises the server's count to three.
		TestSupport.waitFor(() -> db().findAllByWhere(JoinUserInfo.class, "ChatId=" + info.ChatId).size() == 1, 15000);
		it = new Intent(app, JoinChatActivity.class).putExtra("Room_Id", info.ChatId);
		Activity j = Robolectric.buildActivity(JoinChatActivity.class, it).setup().get();
		row((ListView) j.findViewById(R.id.join_list), 0).findViewById(R.id.btn_item_add).performClick();
		TestSupport.waitFor(() -> db().findAllByWhere(JoinUserInfo.class, "Joinflag=1").size() == 1, 10000);
		assertEquals(3, serverInfo(info.ChatId).MemberCount);
	}

	@Test
	public void teacherSharesATopicAndCollectedCoursesIntoAChat() throws Exception {
		UserInfo teacher = TestSupport.signIn(TEACHER, "123456");
		chat(teacher, teacher.UserId, teacher.UserId, 10001);
		Bundle b = new Bundle();
		// The bundle describes a shared topic: a type, its comment, its topicId and an image
		// address.
		b.putInt("type", 7);
		b.putString("comment", "一道几何题");
		b.putString("topicId", "31");
		b.putString("img", "http://upload.example/files/t.png");
		Activity s = Robolectric.buildActivity(ShareCoachFriendActivity.class,
				new Intent(app, ShareCoachFriendActivity.class).putExtras(b)).setup().get();
		ListView list = (ListView) s.findViewById(R.id.coach_list);
		list.performItemClick(list, 0, 0);
		// The sharing screen finishes once the message is sent. The stored row is then the comment
		// and the topicId joined by "$", here "一道几何题$31", marked IsLoad 1.
		TestSupport.waitFor(() -> s.isFinishing(), 15000);
		MessageInfo topic = db().findAllByWhere(MessageInfo.class, "Type=207").get(0);
		assertEquals("一道几何题$31", topic.Msg);
		assertEquals(1, topic.IsLoad);

		// two favourites shared at once: a course and a course's topic, as the server lists them
		TestSupport.post(Config.HttpUrl + "/collection/collect", "userId", "10002", "fromType", "1", "fromId", "201");
		TestSupport.post(Config.HttpUrl + "/collection/collect", "userId", "10002", "fromType", "2", "fromId", "301");
		Intent it = new Intent(app, ShareMoreToCoachFriendActivity.class).putExtra("collectList", new Gson().fromJson(
				TestSupport.post(Config.HttpUrl + "/collection/list", "userId", "10002"), MyCollectRetData.class).getItems());
		Activity more = Robolectric.buildActivity(ShareMoreToCoachFriendActivity.class, it).setup().get();
		list = (ListView) more.findViewById(R.id.coach_list);
		list.performItemClick(list, 0, 0);
		TestSupport.requestsDone();
		// Each shared item must become its own delivered row, of the form name$fromId.
		assertEquals(2, db().findAllByWhere(MessageInfo.class,
				"IsLoad=1 AND Msg IN ('三角形全等$201', '全等的判定$301')").size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs: the photo is read with decodeFile
	public void studentAsksTheTeacherAboutAPhoto() throws Exception {
		UserInfo student = TestSupport.signIn(STUDENT, "123456");
		CoachChatInfo info = chat(student, 10002, 10002, student.UserId);
		ChatMessageActivity chat = openChat(info);
		chat.findViewById(R.id.xiangpian_layout).performClick();
		pickPicture(chat);
		// Picking a photo in the chat does not send it directly; it opens the answering screen for
		// result.
		ShadowActivity.IntentForResult ask = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(AnsweringActivity.class.getName(), ask.intent.getComponent().getClassName());
		AnsweringActivity a = Robolectric.buildActivity(AnsweringActivity.class, ask.intent).setup().get();
		WebView page = (WebView) a.findViewById(R.id.answer_webview);
		// The page address must carry the student's id and index=1.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/Preview/QChoose?userid=" + student.UserId + "&index=1"));
		// Robolectric loads no page, so the finished callback is run by hand; it lets the screen
		// show the picked photo.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		ImageView photo = (ImageView) a.findViewById(R.id.answer_sel_img);
		TestSupport.waitFor(() -> photo.getDrawable() != null, 10000);
		// The bridge object registered as "AnsweringJs" is called the way page script would call
		// it. The annotation check matters because a WebView exposes only @JavascriptInterface
		// methods to script.
		Object bridge = shadowOf(page).getJavascriptInterface("AnsweringJs");
		Method choose = bridge.getClass().getDeclaredMethod("showInfoFromJs", int.class, String.class, String.class,
				int.class);
		assertTrue(choose.isAnnotationPresent(android.webkit.JavascriptInterface.class));
		choose.setAccessible(true);
		choose.invoke(bridge, 1, "2", "1", 1);
		a.findViewById(R.id.answering_send).performClick();
		TestSupport.waitFor(() -> a.isFinishing(), 15000);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// The answering result is handed back to the chat. The chat must then upload the photo as
		// an image message and store one row with the fixed notice text.
		shadowOf(chat).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		TestSupport.waitFor(() -> db().findAllByWhere(MessageInfo.class, "Type=202 AND IsLoad=1").size() == 1, 15000);
		assertEquals(1, db().findAllByWhere(MessageInfo.class, "Msg='你向老师问了一道题'").size());
	}

	@Test
	public void boardIsSharedFromItsPlayerAndAPictureTurnedForIt() throws Exception {
		UserInfo teacher = TestSupport.signIn(TEACHER, "123456");
		Bundle b = new Bundle();
		b.putString("videoUrl", "http://upload.example/files/board.mp4");
		b.putString("ImageUrl", "http://upload.example/files/board.jpg");
		b.putString("chatName", teacher.NickName);
		b.putString("chatDate", "" + System.currentTimeMillis());
		b.putString("musicTime", "12");
		b.putInt("ChatId", 1001);
		Activity p = Robolectric.buildActivity(PlayChatBoardActivity.class,
				new Intent(app, PlayChatBoardActivity.class).putExtras(b)).setup().get();
		// Sharing from the board player must show a popup window.
		p.findViewById(R.id.share).performClick();
		TestSupport.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null
				&& shadowOf(app).getLatestPopupWindow().isShowing(), 10000);

		DrawBoardActivity board = Robolectric.buildActivity(DrawBoardActivity.class).setup().get();
		board.findViewById(R.id.board_image).performClick();
		pickPicture(board);
		ShadowActivity.IntentForResult edit = shadowOf(board).getNextStartedActivityForResult();
		Activity e = Robolectric.buildActivity(EditImageActivity.class, edit.intent).setup().get();
		ImageView image = (ImageView) e.findViewById(R.id.image);
		TestSupport.waitFor(() -> image.getDrawable() != null, 10000);
		e.findViewById(R.id.right).performClick();
		e.findViewById(R.id.ok).performClick();
		// The edited picture's path comes back as a serializable extra.
		String path = (String) shadowOf(e).getResultIntent().getSerializableExtra("path");
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the size without decoding pixels. "48x64" from the 64 by
		// 48 source shows that the right turn swapped width and height.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, size);
		assertEquals("48x64", size.outWidth + "x" + size.outHeight);
		// The edited result is fed back to the board; this step asserts nothing further.
		shadowOf(board).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(e).getResultIntent());
	}
}
