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
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.activity.ChatMessageActivity;
import com.brirara.koudaifudao.activity.ChatMsgChageName;
import com.brirara.koudaifudao.activity.DrawBoardActivity;
import com.brirara.koudaifudao.activity.HelpActivity;
import com.brirara.koudaifudao.activity.MainActivity;
import com.brirara.koudaifudao.activity.SelectFriendInChatActivity;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.service.ReceiveMessageService;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.xmpp.XmppConnectionManager;
import com.google.gson.Gson;

import java.io.File;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J31–J38: tutoring chats, chat settings, the XMPP service, the blackboard. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	private static final String STUDENT = "13800000001", TEACHER = "13800000002";
	private Application app;
	private ServiceController<ReceiveMessageService> service;

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.unbind().destroy();
		}
	}

	private KJDB db() {
		return SingletonDB.getInstance().db;
	}

	private Intent next() throws Exception {
		final Intent[] it = new Intent[1];
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			return (it[0] = shadowOf(app).getNextStartedActivity()) != null;
		}, 15000);
		return it[0];
	}

	/** A chat made on the server and stored the way the app stores one it joined. */
	private CoachChatInfo chat(UserInfo me, int manager, int... members) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (int m : members) {
			ids.append(ids.length() > 0 ? "," : "").append(m);
		}
		String created = TestSupport.post(Config.HttpUrl + "/chat/create", "userid", "" + me.UserId,
				"memberUserIds", ids.toString(), "manageUserId", "" + manager);
		int chatId = Integer.parseInt(new Gson().fromJson(created, java.util.Map.class).get("chatId").toString());
		CoachChatInfo info = new Gson().fromJson(TestSupport.post(Config.HttpUrl + "/chat/info", "userId",
				"" + me.UserId, "chatId", "" + chatId), CoachChatInfo.class);
		info.memlist = CoachChatInfo.Memlist2Json(new Gson(), info.Members);
		info.Weight = 1000;
		info.date = System.currentTimeMillis() + "";
		db().save(info);
		return info;
	}

	private ChatMessageActivity openChat(CoachChatInfo info) {
		Intent it = new Intent(app, ChatMessageActivity.class);
		it.putExtra("ChatId", info.ChatId);
		it.putExtra("ChatName", info.ChatName);
		Bundle b = new Bundle();
		b.putSerializable("CoachChatInfo", info);
		it.putExtras(b);
		return Robolectric.buildActivity(ChatMessageActivity.class, it).setup().get();
	}

	private void login() throws Exception {
		service = Robolectric.buildService(ReceiveMessageService.class).create().bind();
		TestSupport.waitFor(() -> XmppConnectionManager.getInstance().getConnection() != null
				&& XmppConnectionManager.getInstance().getConnection().isAuthenticated(), 15000);
	}

	@Test
	public void chatsTabListsOpensAndDeletes() throws Exception {
		UserInfo teacher = TestSupport.signIn(TEACHER, "123456");
		CoachChatInfo info = chat(teacher, teacher.UserId, teacher.UserId, 10001);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.coach_list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list, 0, 0);
		Intent it = next();
		assertEquals(ChatMessageActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(info.ChatId, it.getIntExtra("ChatId", 0));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertNull(CoachChatInfo.GetChatInfo(info.ChatId));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void teacherStartsTutoringWithAFriend() throws Exception {
		UserInfo teacher = TestSupport.signIn(TEACHER, "123456");
		FriendInfo f = new Gson().fromJson(TestSupport.post(Config.HttpUrl + "/Account/Info", "lookUserId", "10001"),
				FriendInfo.class);
		f.IsFriend = 1;
		db().save(f);
		MainActivity.mfriends = db().findAllByWhere(FriendInfo.class, "IsFriend=1");
		Intent start = new Intent(app, SelectFriendInChatActivity.class).putExtra("TYPE", 0);
		Activity a = Robolectric.buildActivity(SelectFriendInChatActivity.class, start).setup().get();
		ListView list = (ListView) a.findViewById(R.id.selsect_friend_list);
		list.performItemClick(list, 0, 0);
		a.findViewById(R.id.ok_btn).performClick();
		Intent it = next();
		assertEquals(ChatMessageActivity.class.getName(), it.getComponent().getClassName());
		CoachChatInfo info = (CoachChatInfo) it.getSerializableExtra("CoachChatInfo");
		assertEquals(2, info.MemberCount);
		assertNotNull(CoachChatInfo.GetChatInfo(info.ChatId));
		assertEquals(1, db().findAllByWhere(MessageInfo.class, "ChatId=" + info.ChatId).size());
	}

	@Test
	public void textFromOneUsersChatShowsInAnothersChat() throws Exception {
		UserInfo student = TestSupport.signIn(STUDENT, "123456");
		CoachChatInfo info = chat(student, 10002, 10002, student.UserId);
		ChatMessageActivity a = openChat(info);
		((EditText) a.findViewById(R.id.et_id)).setText("老师，第三题怎么做？");
		a.findViewById(R.id.tv_send_msg).performClick();
		TestSupport.waitFor(() -> db().findAllByWhere(MessageInfo.class, "Type=201 AND IsLoad=1").size() == 1, 15000);

		TestSupport.signIn(TEACHER, "123456");
		login();
		TestSupport.waitFor(() -> db().findAllByWhere(MessageInfo.class, "Type=201").size() == 1
				&& CoachChatInfo.GetChatInfo(info.ChatId) != null, 15000);
		CoachChatInfo mine = CoachChatInfo.GetChatInfo(info.ChatId);
		mine.Members = CoachChatInfo.GetMembers(mine.memlist);
		openChat(mine);
		List<MessageInfo> shown = ChatMessageActivity.l_msg;
		assertEquals("老师，第三题怎么做？", shown.get(shown.size() - 1).Msg);
		assertEquals(student.UserId, shown.get(shown.size() - 1).UserId);
	}

	@Test
	public void ownerRenamesChatAndOthersMayNot() throws Exception {
		UserInfo teacher = TestSupport.signIn(TEACHER, "123456");
		CoachChatInfo info = chat(teacher, teacher.UserId, teacher.UserId, 10001, 10003);
		Intent it = new Intent(app, ChatMsgChageName.class).putExtra("Room_Id", info.ChatId);
		Activity a = Robolectric.buildActivity(ChatMsgChageName.class, it).setup().get();
		((EditText) a.findViewById(R.id.et_reset_name)).setText("初二数学");
		a.findViewById(R.id.iv_submit).performClick();
		TestSupport.waitFor(() -> "初二数学".equals(CoachChatInfo.GetChatInfo(info.ChatId).ChatName), 10000);
		assertTrue(TestSupport.post(Config.HttpUrl + "/chat/info", "userId", "10002", "chatId", "" + info.ChatId)
				.contains("初二数学"));

		TestSupport.signIn(STUDENT, "123456");
		db().save(info);
		a = Robolectric.buildActivity(ChatMsgChageName.class, it).setup().get();
		((EditText) a.findViewById(R.id.et_reset_name)).setText("我的群");
		a.findViewById(R.id.iv_submit).performClick();
		TestSupport.waitFor(() -> "修改名字失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void secondLoginOfSameUserLogsFirstOut() throws Exception {
		UserInfo user = TestSupport.signIn(STUDENT, "123456");
		login();
		Activity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
		XMPPTCPConnection other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setServiceName("chat.example").setHost("chat-host.example").setPort(8652)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setSendPresence(false).build());
		other.connect();
		other.login("" + user.UserId, "" + user.UserId, "other-device");
		Presence p = new Presence(Presence.Type.available);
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
		try {
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000);
		} finally {
			other.disconnect();
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("其它设备登陆"));
		assertEquals(0, PreferenceHelper.readInt(screen, "first", "user", -1));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("com.brirara.koudaifudao.activity.LoginActivity", next().getComponent().getClassName());
	}

	@Test
	public void boardReturnsDrawingAndTimer() throws Exception {
		TestSupport.signIn(TEACHER, "123456");
		DrawBoardActivity a = Robolectric.buildActivity(DrawBoardActivity.class).setup().get();
		android.view.View board = a.findViewById(R.id.board_view);
		long t = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 220, 200, 0));
		a.findViewById(R.id.board_record).performClick();
		a.findViewById(R.id.board_record).performClick();
		a.findViewById(R.id.board_finish).performClick();
		assertEquals(DrawBoardActivity.RESULT_BOARD, shadowOf(a).getResultCode());
		String path = shadowOf(a).getResultIntent().getStringExtra("imagePath");
		assertTrue(new File(path + ".jpg").length() > 0);
		assertTrue(shadowOf(a).getResultIntent().getIntExtra("timer", -1) >= 0);
	}

	@Test
	public void boardForAChatNeedsARecording() throws Exception {
		TestSupport.signIn(TEACHER, "123456");
		Intent it = new Intent(app, DrawBoardActivity.class).putExtra("ChatId", 5);
		DrawBoardActivity a = Robolectric.buildActivity(DrawBoardActivity.class, it).setup().get();
		a.findViewById(R.id.board_finish).performClick();
		assertEquals("请先录制板书", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.isFinishing());
	}
}
