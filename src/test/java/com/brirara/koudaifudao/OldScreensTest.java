package com.brirara.koudaifudao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import User.UserInfo;
import android.content.Context;
import java.util.ArrayList;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;

import unnamed.LoginUser;
import unnamed.SignConstants;

import gestureApplication.MyAppLication;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Part I: the older-version screens open, and the old sign-in jobs run on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
	/**
	 * The Robolectric application, used to build intents, read shared preferences, query content
	 * providers, send broadcasts and inspect started activities through its shadow.
	 */
	private Application app;
	/**
	 * Set only by openTabs and movedUserShowsNearby; tearDown destroys it when set.
	 */
	private org.robolectric.android.controller.ActivityController<TutorShipActivity> tabs;
	/**
	 * Set only by openTabs, which starts the message service alongside the main tabs so the
	 * signed-in user has a live XMPP connection.
	 */
	private org.robolectric.android.controller.ServiceController<com.brirara.message.testchatactivity.service.ReceiveMessageService> service;

	/**
	 * Runs before every test; the user table is emptied after TestSupport.servers so no signed-in
	 * user leaks from an earlier test.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		app = RuntimeEnvironment.getApplication();
		// Only the user table is cleared here; friend, chat, join and apply tables keep rows
		// between tests, which is why several tests delete them before seeding.
		MyAppLication.userDao.deleteBuilder().delete();
	}

	/**
	 * Destroys the service before the tabs; both checks are needed because most tests never set
	 * these fields. openTabs also calls this directly before switching users.
	 */
	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		if (tabs != null) {
			tabs.destroy();
		}
	}

	/**
	 * Waits up to 15 seconds for the next started activity, idling the main looper 100 ms per poll
	 * so the click's background callback can run. The one-element array lets the lambda hand its
	 * result out, since a lambda cannot assign a local. Callers clear the started-activity queue
	 * first, or an activity launched during setup would be returned instead.
	 */
	private Intent next() throws Exception {
		final Intent[] it = new Intent[1];
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			return (it[0] = shadowOf(app).getNextStartedActivity()) != null;
		}, 15000);
		return it[0];
	}

	/**
	 * Casts the view to EditText, so an id for any other view type fails with ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Each screen is built through setup without extras or a signed-in user; the check only proves
	 * it reached a window, with the class's simple name as the failure message.
	 */
	@Test
	public void oldScreensOpen() {
		Class<?>[] screens = { LoginActivity.class, ClassRegist.class, PhoneActivity.class,
				PhoneRegistActivity.class, RetrieveActivity.class };
		for (Class<?> c : screens) {
			// The unchecked cast is needed because buildActivity takes a Class of an Activity
			// subtype, while the array holds Class<?>.
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) c).setup().get();
			assertNotNull(c.getSimpleName(), a.getWindow().getDecorView());
		}
	}

	/** Phone login stores the one signed-in user and opens the old main tabs. */
	@Test
	public void phoneLoginSignsInAndOpensTabs() throws Exception {
		// The phone login screen is built first, then the queue of started activities is cleared
		// so next sees only what the Login click starts.
		PhoneActivity a = Robolectric.buildActivity(PhoneActivity.class).setup().get();
		shadowOf(app).clearNextStartedActivities();
		type(a, R.id.phoneNum, "13800000001");
		type(a, R.id.password, "123456");
		a.findViewById(R.id.Login).performClick();
		// Blocks until the login result launches an activity; the server answer for this phone and
		// password supplies user 10001.
		Intent main = next();
		assertEquals("com.brirara.koudaifudao.TutorShipActivity", main.getComponent().getClassName());
		// queryForFirst is enough because setUp emptied the table and the login stores exactly one
		// user.
		UserInfo user = MyAppLication.userDao.queryBuilder().queryForFirst();
		assertEquals(10001, user.Userid);
		assertEquals("张小明", user.NickName);
		// The login also writes the user id into the activity's userIdPrefs under "userid"; the
		// default 0 would show it was never written.
		assertEquals(10001, a.userIdPrefs.getInt("userid", 0));
	}

	/** A wrong password is refused and nobody is signed in. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// ClassRegist is driven here as a login form with username and password fields.
		ClassRegist a = Robolectric.buildActivity(ClassRegist.class).setup().get();
		type(a, R.id.username, "13800000001");
		type(a, R.id.password, "bad");
		a.findViewById(R.id.Login).performClick();
		// The toast text is the only sign of the refusal, so the test polls for it rather than
		// checking right after the click.
		TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// A count of 0 shows the refused login stored no user row.
		assertEquals(0, MyAppLication.userDao.countOf());
	}

	/** Registration with the texted code signs the new user in. */
	@Test
	public void phoneRegistrationSignsIn() throws Exception {
		// Clearing started activities after setup lets next return the activity that the Submit
		// result starts.
		PhoneRegistActivity a = Robolectric.buildActivity(PhoneRegistActivity.class).setup().get();
		shadowOf(app).clearNextStartedActivities();
		// Builds an 11-digit number that changes between runs so registration is unlikely to meet
		// an existing account: the remainder mod 100000000 plus 100000000, divided by 10, gives 8
		// digits. Example: a clock ending in 12345678 gives 112345678, then 11234567, so the phone
		// is 13911234567.
		String phone = "139" + (System.currentTimeMillis() % 100000000L + 100000000L) / 10;
		type(a, R.id.regist_phoneNum, phone);
		// The code must be requested before TestSupport.sms can return it, so this click comes
		// before the validate field is filled.
		a.findViewById(R.id.recvvalidate).performClick();
		type(a, R.id.regist_validate, TestSupport.sms(phone));
		type(a, R.id.regist_password, "secret1");
		a.findViewById(R.id.Submit).performClick();
		// The started intent is only awaited, not inspected; the stored phone and the finishing
		// flag are what the test checks.
		next();
		assertEquals(phone, MyAppLication.userDao.queryBuilder().queryForFirst().Phone);
		assertTrue(a.isFinishing());
		// Stops the activity's countdownTimer so it does not keep ticking after the test ends.
		a.countdownTimer.cancel();
	}

	/** Stores a seeded user as the one signed in, the way the old login does. */
	private static UserInfo signIn(int id, String nick) throws Exception {
		// Builds a row with the fields the screens read when drawing the signed-in user: empty
		// avatar, sex "1", role 1.
		UserInfo u = new UserInfo();
		u.Userid = id;
		u.NickName = nick;
		u.Avatar = "";
		u.Sex = "1";
		u.UserRole = 1;
		// Userid doubles as the table id, so later queryForId calls with the same number return
		// this row; LoginUser.user is left alone, so callers that need it set it themselves.
		MyAppLication.userDao.create(u);
		return u;
	}

	@Test
	public void oldFriendAndProfileScreensOpen() throws Exception {
		// LoginUser.user is set and SignConstants constructed before any screen is built; the
		// SignConstants instance itself is discarded.
		UserInfo me = signIn(10003, "王同学");
		LoginUser.user = me;
		new SignConstants();
		// Only Userid is set on the peer passed as the "user" extra; the remarks and complaint
		// screens must open with the other fields left unset.
		UserInfo other = new UserInfo();
		other.Userid = 10002;
		// Each intent carries the extras its screen reads at creation, such as a search key, a
		// region caller name, a school stage or a grade level.
		Intent[] intents = { new Intent(app, AddFriendActivity.class),
				new Intent(app, AddSearchActivity.class).putExtra("key", "李"),
				new Intent(app, AddPhoneFriendActivity.class), new Intent(app, LocationManagerActivity.class),
				new Intent(app, RecommendFriendsActivity.class), new Intent(app, NewFriendActivity.class),
				new Intent(app, RemarksActivity.class).putExtra("user", other),
				new Intent(app, ComplainActivity.class).putExtra("user", other),
				new Intent(app, UserEditActivity.class),
				new Intent(app, RegionActivity.class).putExtra("Activity", "UserEditActivity"),
				new Intent(app, SelectLearningStages.class),
				new Intent(app, SelectCourseActivity.class).putExtra("stages_school", "初中"),
				new Intent(app, SelectStudentLevelActivity.class),
				new Intent(app, SelectSubjectActivity.class).putExtra("level", "一年级"),
				new Intent(app, ReNameActivity.class), new Intent(app, MeSingActivity.class),
				new Intent(app, UserSettingActivity.class), new Intent(app, SystemWebViewActivity.class),
				new Intent(app, SetUpPermissionActivity.class), new Intent(app, MeQrcodeActivity.class),
				new Intent(app, ChangePwdActivity.class) };
		// Recovers the activity class from the intent's component so one loop can build every
		// screen with its own extras.
		for (Intent it : intents) {
			@SuppressWarnings("unchecked")
			Class<Activity> c = (Class<Activity>) Class.forName(it.getComponent().getClassName());
			// Passing the intent to buildActivity makes it the activity's getIntent, so the extras
			// reach onCreate.
			Activity a = Robolectric.buildActivity(c, it).setup().get();
			assertNotNull(it.getComponent().getClassName(), a.getWindow().getDecorView());
		}
	}

	/** A complaint about another user reaches the server and closes the screen. */
	@Test
	public void complaintIsSent() throws Exception {
		// A signed-in row is needed because the complaint is sent on behalf of the stored user.
		signIn(10003, "王同学");
		UserInfo other = new UserInfo();
		other.Userid = 10002;
		ComplainActivity a = Robolectric.buildActivity(ComplainActivity.class,
				new Intent(app, ComplainActivity.class).putExtra("user", other)).setup().get();
		type(a, R.id.content, "发广告");
		a.findViewById(R.id.submit).performClick();
		// Finishing is the signal that the server accepted the complaint; the toast is checked
		// only after it.
		TestSupport.waitFor(a::isFinishing, 10000);
		assertEquals("投诉已提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	/** A QQ invite goes out through ShareSDK and the screen says it was sent. */
	@Test
	public void qqInviteIsShared() throws Exception {
		signIn(10003, "王同学");
		// The invite row is found by view id; the click starts the share in the background, so the
		// test polls for the confirmation toast.
		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		a.findViewById(R.id.search_qq_layout).performClick();
		TestSupport.waitFor(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** A new nickname is saved on the server and in the local user table. */
	@Test
	public void renameSavesNickname() throws Exception {
		// Unlike most tests, this one sets LoginUser.user, so the rename screen reads the same row
		// that is later checked.
		LoginUser.user = signIn(10004, "新用户");
		ReNameActivity a = Robolectric.buildActivity(ReNameActivity.class).setup().get();
		type(a, R.id.rename, "小新");
		a.findViewById(R.id.rename_submit).performClick();
		TestSupport.waitFor(a::isFinishing, 10000);
		// The new nickname must reach both the local row, fetched by id 10004, and the server's
		// account info.
		assertEquals("小新", MyAppLication.userDao.queryForId(10004).NickName);
		assertTrue(TestSupport.post("http://api.app.example/Account/Info", "lookUserId", "10004").contains("小新"));
	}

	/** 我 opens the old profile edit; role, stage, sex, name, sign and region are saved in one ModifyUser. */
	@Test
	public void oldProfileEditSavesAll() throws Exception {
		// A fresh server account keeps this test's profile edits from changing users that other
		// tests seed.
		int id = freshUser("旧资料");
		signIn(id, "旧资料");
		TutorShipActivity t = Robolectric.buildActivity(TutorShipActivity.class).setup().get();
		// Tapping me_layout on the main tabs starts the profile editor; its intent is then used to
		// build that screen.
		t.findViewById(R.id.me_layout).performClick();
		UserEditActivity e = Robolectric.buildActivity(UserEditActivity.class, shadowOf(t).getNextStartedActivity()).setup().get();
		e.findViewById(R.id.head_img).performClick();
		// The head image only requests a picture pick with request code 2; the test checks the
		// request and never answers it.
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(2, pick.requestCode);
		// The final assertions expect UserRole 4 on the server and locally after this click.
		e.findViewById(R.id.teach).performClick();
		e.findViewById(R.id.learning_stagesLayout).performClick();
		// The stage chooser is started for a result with request code 0.
		org.robolectric.shadows.ShadowActivity.IntentForResult stage = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(0, stage.requestCode);
		// The chooser is built from the same intent, its high-school row is tapped, and its result
		// intent is fed back into the editor's onActivityResult with receiveResult.
		SelectLearningStages s = Robolectric.buildActivity(SelectLearningStages.class, stage.intent).setup().get();
		s.findViewById(R.id.hight_school_Layout).performClick();
		shadowOf(e).receiveResult(stage.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		e.findViewById(R.id.sex_Layout).performClick();
		// Picking item 1 in the sex dialog is what the assertions later read back as sex "0".
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		type(e, R.id.idiograph_edit, "新签名");
		e.findViewById(R.id.diqu_layout).performClick();
		// The region screen is started without a result request; three taps on position 0 walk it
		// from province to city to district, and the chosen names return to the editor.
		RegionActivity r = Robolectric.buildActivity(RegionActivity.class, shadowOf(e).getNextStartedActivity()).setup().get();
		for (int level = 0; level < 3; level++) {
			((android.widget.ListView) r.findViewById(R.id.regionlist)).performItemClick(null, 0, 0);
		}
		// An empty name is submitted first: the failure toast appears and the editor stays open,
		// then a real name is typed and submitted again.
		type(e, R.id.user_name, "");
		e.findViewById(R.id.submitLayout).performClick();
		TestSupport.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(!e.isFinishing());
		type(e, R.id.user_name, "新资料");
		e.findViewById(R.id.submitLayout).performClick();
		// Finishing means the single save succeeded; every field is then read back from the server
		// and from the local row.
		TestSupport.waitFor(e::isFinishing, 10000);
		org.json.JSONObject u = new org.json.JSONObject(TestSupport.post("http://api.app.example/Account/Info", "lookUserId", "" + id));
		// All fields are joined into one string so a mismatch shows every value at once; the
		// server side also carries province and city, which the local row check leaves out.
		assertEquals("新资料 新签名 0 高中 北京市 北京市 东城区 4", u.getString("NickName") + " " + u.getString("Sign") + " "
				+ u.getString("Sex") + " " + u.getString("Grade") + " " + u.getString("Province") + " " + u.getString("City")
				+ " " + u.getString("District") + " " + u.getInt("UserRole"));
		UserInfo row = MyAppLication.userDao.queryForId(id);
		assertEquals("新资料 新签名 0 高中 东城区 4", row.NickName + " " + row.Sign + " " + row.Sex + " " + row.Grade + " "
				+ row.District + " " + row.UserRole);
	}

	/** A wrong old password is refused. */
	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		// The three fields are the old password, the new one and its repeat, with the repeat
		// matching so only the old password is wrong.
		signIn(10003, "王同学");
		ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		type(a, R.id.rename, "bad");
		type(a, R.id.new_rename, "newpass");
		type(a, R.id.re_new_rename, "newpass");
		a.findViewById(R.id.rename_submit).performClick();
		TestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The screen stays open when the old password is refused.
		assertTrue(!a.isFinishing());
	}

	@Test
	public void oldCoursewareAndGuideScreensOpen() throws Exception {
		// The signed-in user is kept because the courseware publish screen receives it as the
		// "currentUser" extra.
		UserInfo me = signIn(10003, "王同学");
		// A video message with sender, date and video URL is what the first video player reads
		// from its "message" extra.
		HMessage video = new HMessage();
		video.setFrom_user_id("10003");
		video.setDate("1450000000");
		video.setVediourl("http://upload.example/board.mp4");
		// The picture viewer gets a one-item list and position 0, so it opens on that picture.
		ArrayList<String> groups = new ArrayList<String>();
		groups.add("http://upload.example/a.jpg");
		Intent[] intents = { new Intent(app, GuideActivity.class).putExtra("isnew", true),
				new Intent(app, VideoPlayActivity.class).putExtra("message", video),
				new Intent(app, VideoPlayActivity1.class).putExtra("VedioUrl", "http://upload.example/board.mp4")
						.putExtra("CourseWareDate", "1450000000"),
				new Intent(app, EditCourseWareActivity.class).putExtra("VedioUrl", "http://upload.example/board.mp4")
						.putExtra("CourseWareTitle", ""),
				new Intent(app, PublishCourseWareActivity.class).putExtra("currentUser", me),
				new Intent(app, chat.activity.ShowImageActivity.class).putExtra("position", 0)
						.putStringArrayListExtra("groups", groups),
				new Intent(app, chat.activity.ShowBigPic.class).putExtra("path", "/sdcard/koudai/a.jpg") };
		for (Intent it : intents) {
			@SuppressWarnings("unchecked")
			Class<Activity> c = (Class<Activity>) Class.forName(it.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(c, it).setup().get();
			assertNotNull(it.getComponent().getClassName(), a.getWindow().getDecorView());
		}
		// The chat guide pages are built without extras; only GuideThridActivity reads one, in
		// chatGuidesStepThrough.
		Class<?>[] guides = { chat.activity.GuideFirstActivity.class, chat.activity.GuideSecondActivity.class,
				chat.activity.GuideThridActivity.class, chat.activity.GuideFourActivity.class,
				chat.activity.GuideSixthActivity.class, chat.activity.GuideSeventhActivity.class,
				chat.activity.GuideEighthActivity.class, chat.activity.GuideNinthActivity.class,
				chat.activity.GuideFirstTenActivity.class, chat.activity.GuideEleventhActivity.class,
				chat.activity.GuideTwelfthActivity.class, chat.activity.GuideThirteenthActivity.class };
		for (Class<?> c : guides) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) c).setup().get();
			assertNotNull(c.getSimpleName(), a.getWindow().getDecorView());
		}
	}

	/** Paging through the blackboard guide marks it seen, so the next blackboard tap opens the board. */
	@Test
	public void blackboardGuideIsMarkedSeen() {
		// With "isnew" true the guide opens at its first page.
		GuideActivity a = Robolectric.buildActivity(GuideActivity.class,
				new Intent(app, GuideActivity.class).putExtra("isnew", true)).setup().get();
		// Taps each of the six pages in order; the last tap finishes the guide and stores isGuide
		// true in the "Guide" preferences, which oldBoardRecordingIsSentAsVideo sets directly to
		// skip the guide.
		for (int i = 0; i < 6; i++) {
			((android.view.View) GuideActivity.getPageViews(a).get(i)).performClick();
		}
		assertTrue(a.isFinishing());
		assertTrue(app.getSharedPreferences("Guide", Context.MODE_PRIVATE).getBoolean("isGuide", false));
	}

	/** Each chat guide page's button opens the next page; the third goes back to the screen that opened it. */
	@Test
	public void chatGuidesStepThrough() {
		// The queue is cleared after setup so the next started activity is the one button1 starts.
		chat.activity.GuideSecondActivity a = Robolectric.buildActivity(chat.activity.GuideSecondActivity.class)
				.setup().get();
		shadowOf(app).clearNextStartedActivities();
		a.findViewById(R.id.button1).performClick();
		assertEquals(chat.activity.GuideThridActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// With "activity" set to "MessageActivity" the third page's button finishes the page
		// without starting anything, so the queue stays empty.
		chat.activity.GuideThridActivity t = Robolectric.buildActivity(chat.activity.GuideThridActivity.class,
				new Intent(app, chat.activity.GuideThridActivity.class).putExtra("activity", "MessageActivity"))
				.setup().get();
		t.findViewById(R.id.button3).performClick();
		assertTrue(t.isFinishing());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	/** Creates a chat of two seeded users on the stand-in server and stores it the way the old screens read it. */
	private static User.ChatInfo storeChat(int me, int other) throws Exception {
		// Creates the chat on the server with the first user as manager and both users as members,
		// joined as "me,other", such as "10003,10002".
		String created = TestSupport.post("http://api.app.example/chat/create", "userid", "" + me,
				"manageUserId", "" + me, "memberUserIds", me + "," + other);
		// The server's chat id is then used to fetch the chat's name and member list.
		int id = new org.json.JSONObject(created).getInt("chatId");
		org.json.JSONObject info = new org.json.JSONObject(TestSupport.post("http://api.app.example/chat/info",
				"userId", "" + me, "chatId", "" + id));
		User.ChatInfo chat = new User.ChatInfo();
		chat.ChatId = id;
		chat.ChatName = info.getString("ChatName");
		// The members JSON array is stored as text, so later checks search it with contains.
		chat.members = info.getJSONArray("Members").toString();
		// createOrUpdate overwrites a row with the same chat id instead of failing on a duplicate.
		MyAppLication.chatDao.createOrUpdate(chat);
		return chat;
	}

	@Test
	public void oldChatScreensOpen() throws Exception {
		signIn(10003, "王同学");
		User.ChatInfo chat = storeChat(10003, 10002);
		// These screens take the chat id as a string extra, unlike MessageActivity, which reads it
		// as an int.
		Intent[] intents = { new Intent(app, ChatNameActivity.class).putExtra("ChatID", "" + chat.ChatId)
						.putExtra("coach", "辅导设置"),
				new Intent(app, ValidateActivity.class).putExtra("Room_Id", "" + chat.ChatId),
				new Intent(app, ShareChatActivity.class).putExtra("type", 3).putExtra("Room_Id", "" + chat.ChatId)
						.putExtra("chat_member_names", "李老师").putExtra("teachname", "李老师"),
				new Intent(app, GroupChatListActivity.class) };
		for (Intent it : intents) {
			@SuppressWarnings("unchecked")
			Class<Activity> c = (Class<Activity>) Class.forName(it.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(c, it).setup().get();
			assertNotNull(it.getComponent().getClassName(), a.getWindow().getDecorView());
		}
	}

	/** Renaming a chat saves the name on the server and in the local chat table. */
	@Test
	public void chatRenameIsSaved() throws Exception {
		signIn(10003, "王同学");
		User.ChatInfo chat = storeChat(10003, 10002);
		ChatNameActivity a = Robolectric.buildActivity(ChatNameActivity.class,
				new Intent(app, ChatNameActivity.class).putExtra("ChatID", "" + chat.ChatId).putExtra("coach", ""))
				.setup().get();
		type(a, R.id.chage_chatName, "数学辅导");
		a.findViewById(R.id.chage_save).performClick();
		TestSupport.waitFor(a::isFinishing, 10000);
		assertEquals("数学辅导", MyAppLication.chatDao.queryForId(chat.ChatId).ChatName);
		assertTrue(TestSupport.post("http://api.app.example/chat/info", "userId", "10003", "chatId",
				"" + chat.ChatId).contains("数学辅导"));
	}

	/** The old member search finds a local friend by name and hands the id back to the picker. */
	@Test
	public void memberSearchReturnsPickedFriend() throws Exception {
		signIn(10003, "王同学");
		MyAppLication.friendDao.deleteBuilder().delete();
		UserInfo friend = new UserInfo();
		friend.Userid = 10002;
		friend.NickName = "李老师";
		friend.Avatar = "";
		friend.UserRole = 2;
		MyAppLication.friendDao.create(friend);
		assertEquals(10003, MyAppLication.userDao.queryBuilder().queryForFirst().Userid);
		chat.activity.SearchActivity a = Robolectric.buildActivity(chat.activity.SearchActivity.class,
				new Intent(app, chat.activity.SearchActivity.class).putExtra("mList", new ArrayList<UserInfo>()))
				.setup().get();
		EditText search = (EditText) a.findViewById(R.id.search_et);
		search.setText("李");
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.search_listview);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(9, shadowOf(a).getResultCode());
		assertEquals(10002, shadowOf(a).getResultIntent().getIntExtra("search_id", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void oldChatRoomScreensOpen() throws Exception {
		signIn(10003, "王同学");
		User.ChatInfo chat = storeChat(10003, 10002);
		UserInfo other = new UserInfo();
		other.Userid = 10002;
		other.NickName = "李老师";
		other.Avatar = "";
		other.Sex = "0";
		other.Sign = other.Province = other.City = other.District = "";
		Intent[] intents = { new Intent(app, MessageActivity.class).putExtra("chatID", chat.ChatId),
				new Intent(app, GroupChatActivitySettings.class).putExtra("ChatID", "" + chat.ChatId)
						.putExtra("coach", ""),
				new Intent(app, QRCodeActivity.class).putExtra("ChatID", "" + chat.ChatId).putExtra("isShow", false),
				new Intent(app, UserDetailsActivity.class).putExtra("user", other) };
		for (Intent it : intents) {
			@SuppressWarnings("unchecked")
			Class<Activity> c = (Class<Activity>) Class.forName(it.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(c, it).setup().get();
			assertNotNull(it.getComponent().getClassName(), a.getWindow().getDecorView());
		}
		// a room that is not on this device closes its screen, whether at opening or on return
		assertTrue(Robolectric.buildActivity(MessageActivity.class, new Intent(intents[0]).putExtra("chatID", -1))
				.setup().get().isFinishing());
		// An id of -1 has no stored chat, so both screens finish during setup.
		assertTrue(Robolectric.buildActivity(QRCodeActivity.class, new Intent(intents[2]).putExtra("ChatID", "-1"))
				.setup().get().isFinishing());
		// a first visit to a room whose peer is not stored here
		Robolectric.buildActivity(MessageSystemActivity.class,
				new Intent(app, MessageSystemActivity.class).putExtra("chatID", 10002).putExtra("userID", 10002)).setup();
		// The room screen is paused, its chat row deleted, then resumed; resuming must finish it
		// because the room is gone.
		org.robolectric.android.controller.ActivityController<MessageActivity> open = Robolectric
				.buildActivity(MessageActivity.class, intents[0]).setup().pause();
		MyAppLication.chatDao.delete(chat);
		assertTrue(open.resume().get().isFinishing());
	}

	/** The gallery's answer for a picture that MediaStore still lists but the card no longer holds. */
	private static Intent pictureGoneFromCard() {
		// Registers the Pictures provider from MoneyJobsTest under the MediaStore authority with
		// one path that has no file, so the row exists but cannot be read. The static paths field
		// is also set by oldPhotoPickerPicksPicture.
		MoneyJobsTest.Pictures.paths = new String[] { "/sdcard/DCIM/gone.jpg" };
		Robolectric.setupContentProvider(MoneyJobsTest.Pictures.class, android.provider.MediaStore.AUTHORITY);
		// Only the external images URI is returned as the picked data.
		return new Intent().setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	/** The old notice provider keeps what is put into it. */
	@Test
	public void noticeProviderStoresRows() throws Exception {
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("name", "系统通知");
		// The insert returns the new row's URI, which is queried directly to read back the name.
		android.net.Uri row = app.getContentResolver().insert(
				com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs.URI_NOTIFY_LOGS,
				v);
		android.database.Cursor c = app.getContentResolver().query(row, new String[] { "name" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("系统通知", c.getString(0));
		// The cursor is closed so it does not outlive the test.
		c.close();
	}

	/** A text typed in an old chat is stored, shown, and marked sent once the tongzhi.json relay takes it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a phone: a picture that is not there decodes to nothing
	public void oldChatTextGoesThroughRelay() throws Exception {
		// The chat must exist locally and on the server before the room screen opens, or the
		// screen finishes itself.
		signIn(10003, "王同学");
		User.ChatInfo chat = storeChat(10003, 10002);
		// A fresh ReceiveMessageService is registered statically so the room screen has a service
		// to send through.
		com.brirara.message.testchatactivity.service.ReceiveMessageService.setService(
				new com.brirara.message.testchatactivity.service.ReceiveMessageService());
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class,
				new Intent(app, MessageActivity.class).putExtra("chatID", chat.ChatId)).setup().get();
		type(a, R.id.sendmessage_et, "今天的作业第三题");
		a.findViewById(R.id.send_button).performClick();
		// Selection arguments for the chat log query: room id, sender id and the exact text.
		String[] args = { "" + chat.ChatId, "10003", "今天的作业第三题" };
		// Polls until the stored text's isok column is "1", meaning the relay took it; a missing
		// row or any other value keeps waiting.
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			android.database.Cursor c = app.getContentResolver().query(
					com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs.URI_CHAT_LOGS,
					new String[] { "isok" }, "room_id=? AND _userId=? AND msg_text=?", args, null);
			boolean sent = c.moveToFirst() && "1".equals(c.getString(0));
			c.close();
			return sent;
		}, 15000);
		// The input is cleared after sending.
		assertEquals("", ((EditText) a.findViewById(R.id.sendmessage_et)).getText().toString());
		// The count of 2 is the list header plus the one sent text.
		assertEquals(2, ((android.widget.ListView) a.findViewById(R.id.chat_listview)).getAdapter().getCount());
		// a long press on the list's header row, and a picked picture that cannot be read
		android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.chat_listview);
		// A long press on position 0, the header row, is not handled, so the listener returns
		// false.
		assertTrue(!list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		// Request code 22 with a picture that MediaStore lists but the file system lacks gives the
		// "cannot be found" toast.
		a.onActivityResult(22, Activity.RESULT_OK, pictureGoneFromCard());
		assertEquals("图片无法找到", ShadowToast.getTextOfLatestToast());
	}

	/** The old host picker opens with its members and preselects the teacher for a student creator. */
	@Test
	public void hostPickerPreselectsTeacher() throws Exception {
		signIn(10003, "王同学");
		// Two members: the first gets tag 1 and the second tag 2, with ids 10001 and 10002.
		ArrayList<chat.entity.SelectChatUserInfoEntity> members = new ArrayList<chat.entity.SelectChatUserInfoEntity>();
		String[] names = { "张同学", "李老师" };
		for (int i = 0; i < names.length; i++) {
			chat.entity.SelectChatUserInfoEntity m = new chat.entity.SelectChatUserInfoEntity();
			m.setUserID(10001 + i);
			m.setUserName(names[i]);
			m.setUserTag(i == 0 ? 1 : 2);
			members.add(m);
		}
		chat.activity.SelectHostActivity a = Robolectric.buildActivity(chat.activity.SelectHostActivity.class,
				new Intent(app, chat.activity.SelectHostActivity.class).putExtra("type", "coach")
						.putExtra("list", members).putExtra("ChatID", "0"))
				.setup().get();
		// The name shown on open belongs to the tag-2 member, the one the picker preselects for a
		// student creator.
		assertEquals("李老师", chat.activity.SelectHostActivity.getNameView(a).getText().toString());
	}

	/**
	 * Posts a type-4 circle entry as the given user and returns the server's FriendCircleId.
	 */
	private static int circlePost(int uid, String text) throws Exception {
		return new org.json.JSONObject(TestSupport.post("http://api.app.example/FriendCircle/FriendCircle_Add",
				"userid", "" + uid, "type", "4", "Info", text)).getInt("FriendCircleId");
	}

	/** The old friends circle (FindFragment's entry) shows the signed-in user's feed from the server. */
	@Test
	public void oldFriendsCircleShowsFeed() throws Exception {
		signIn(10003, "王同学");
		// The post is made before the screen opens so the first load includes it.
		circlePost(10003, "旧版朋友圈动态");
		final chat.activity.FriendsCircleActivitys a = Robolectric.buildActivity(
				chat.activity.FriendsCircleActivitys.class).setup().get();
		// Polls until the activity's list has loaded from the server; the newest entry is expected
		// first.
		TestSupport.waitFor(() -> !a.list.isEmpty(), 15000);
		assertEquals("旧版朋友圈动态", a.list.get(0).getComment());
	}

	/** The old post detail sends a comment through its popup and shows it under the post. */
	@Test
	public void oldPostDetailAddsComment() throws Exception {
		signIn(10003, "王同学");
		// The post is built locally with the server id and text, as the detail screen receives it
		// in its "Courseware" extra.
		com.brirara.koudaifudao.bean.HomePageInfo post = new com.brirara.koudaifudao.bean.HomePageInfo();
		post.setFriendCircleId(circlePost(10003, "详情页动态"));
		post.setComment("详情页动态");
		final chat.activity.TextImagesItemActivity a = Robolectric.buildActivity(chat.activity.TextImagesItemActivity.class,
				new Intent(app, chat.activity.TextImagesItemActivity.class).putExtra("Courseware", post))
				.setup().get();
		android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.text_image);
		// Tapping the praise button on the first row opens a popup; the looper is idled so it is
		// shown before its comment entry is tapped.
		list.getChildAt(0).findViewById(R.id.test_friends_c_share_comments_praise).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		chat.activity.TextImagesItemActivity.getPopup(a).getContentView().findViewById(R.id.comm_layout).performClick();
		// The comment is typed in the bottom input, which the popup's comment entry brings up, and
		// sent with button1.
		type(a, R.id.bottom_input, "写得好");
		a.findViewById(R.id.button1).performClick();
		// A count of 2 is the post row plus the new comment row.
		TestSupport.waitFor(() -> a.adapter.getCount() == 2, 15000);
		assertEquals("写得好", a.homePageInfo.getComments().get(0).Comment);
	}

	/** The old share screen uploads a camera photo, then posts the text with its address to the circle. */
	@Test
	public void oldShareUploadsPhotoAndPosts() throws Exception {
		signIn(10003, "王同学");
		// Mounted external storage is set because the camera path writes its photo there.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		final chat.activity.ShareActivity a = Robolectric.buildActivity(chat.activity.ShareActivity.class,
				new Intent(app, chat.activity.ShareActivity.class).putExtra("userID", 10003)).setup().get();
		a.findViewById(R.id.xiangji).performClick();
		// The camera request is answered with a 4x4 bitmap under "data", the thumbnail a camera
		// result carries.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data",
				android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)));
		type(a, R.id.et_mblog, "旧版分享");
		a.findViewById(R.id.send_tv).performClick();
		// Polls with looper idling until the upload and the post both complete and the screen
		// finishes.
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			return a.isFinishing();
		}, 15000);
		// Reads the user's own home page from the server, first entry on page 1.
		String info = new org.json.JSONObject(TestSupport.post("http://api.app.example/FriendCircle/UserHomePage",
				"userid", "10003", "lookUserId", "10003", "page", "1")).getJSONArray("list").getJSONObject(0)
				.getString("Comment");
		// The posted comment is expected to be the typed text followed by the uploaded picture's
		// address in brackets.
		assertTrue(info, info.startsWith("旧版分享[http"));
	}

	/** In the share album a tapped thumbnail leaves the selection, and OK answers 9 with what is left. */
	@Test
	public void shareAlbumDropsTappedPick() {
		// Two picks are passed in; tapping the first thumbnail removes it, leaving one.
		ArrayList<String> picked = new ArrayList<String>();
		picked.add("/sdcard/DCIM/a.jpg");
		picked.add("/sdcard/DCIM/b.jpg");
		chat.activity.ShareSelectImageActivity a = Robolectric.buildActivity(chat.activity.ShareSelectImageActivity.class,
				new Intent(app, chat.activity.ShareSelectImageActivity.class).putExtra("dataList", picked)).setup().get();
		chat.activity.ShareSelectImageActivity.getSelectedLayout(a).getChildAt(0).performClick();
		// The count view is read through a static accessor without the activity, so its state is
		// static.
		assertEquals("1", chat.activity.ShareSelectImageActivity.getSelectedCountView().getText().toString());
		a.findViewById(R.id.ok_image).performClick();
		// OK answers with result code 9 and the remaining list under "dataList".
		assertEquals(9, shadowOf(a).getResultCode());
		assertEquals("[/sdcard/DCIM/b.jpg]", shadowOf(a).getResultIntent().getStringArrayListExtra("dataList").toString());
	}

	/** The old image picker shows only a chosen folder's pictures, and a tap counts the pick. */
	@Test
	public void selectImageCountsPickFromFolder() throws Exception {
		// A temp folder holds one .jpg and one .txt; only the picture is expected in the grid.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		java.io.File dir = java.nio.file.Files.createTempDirectory("album").toFile();
		new java.io.File(dir, "a.jpg").createNewFile();
		new java.io.File(dir, "notes.txt").createNewFile();
		// The static selection is cleared so picks from other tests do not raise the count.
		unnamed.ImageGridAdapter3.selectedImages.clear();
		final chat.activity.SelectImageActivity a = Robolectric.buildActivity(chat.activity.SelectImageActivity.class)
				.setup().get();
		// The folder popup is set only after the screen's background scan ends, so the test waits
		// for it before choosing a folder.
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			return chat.activity.SelectImageActivity.getFolderPopup(a) != null;
		}, 15000);
		unnamed.ImageFolder2 folder = new unnamed.ImageFolder2();
		folder.setDir(dir.getPath());
		// Selecting a folder by its path switches the grid to that folder's pictures.
		a.onFolderSelected(folder);
		android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.id_gridView);
		assertEquals(1, grid.getAdapter().getCount());
		// The cell is built from the adapter and tapped; the looper is idled so the count view
		// updates.
		grid.getAdapter().getView(0, null, grid).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", a.numImageView.getText().toString());
	}

	/** A text typed to the old help desk chat is stored, shown, and marked sent once the relay takes it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a phone: a picture that is not there decodes to nothing
	public void helpDeskTextGoesThroughRelay() throws Exception {
		// The help desk screen needs no stored chat; id 11251 serves both as chat and peer id.
		signIn(10003, "王同学");
		com.brirara.message.testchatactivity.service.ReceiveMessageService.setService(
				new com.brirara.message.testchatactivity.service.ReceiveMessageService());
		MessageSystemActivity a = Robolectric.buildActivity(MessageSystemActivity.class,
				new Intent(app, MessageSystemActivity.class).putExtra("chatID", 11251).putExtra("userID", 11251)
						.putExtra("name", "口袋小龙")).setup().get();
		type(a, R.id.sendmessage_et, "怎么加入辅导群");
		a.findViewById(R.id.send_button).performClick();
		// Selection arguments: the help desk room id, the sender and the exact text.
		String[] args = { "11251", "10003", "怎么加入辅导群" };
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			android.database.Cursor c = app.getContentResolver().query(
					com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs.URI_CHAT_LOGS,
					new String[] { "isok" }, "room_id=? AND _userId=? AND msg_text=?", args, null);
			boolean sent = c.moveToFirst() && "1".equals(c.getString(0));
			c.close();
			return sent;
		}, 15000);
		assertEquals("", ((EditText) a.findViewById(R.id.sendmessage_et)).getText().toString());
		assertEquals(2, ((android.widget.ListView) a.findViewById(R.id.chat_listview)).getAdapter().getCount());
		// a long press on the list's header row, and a picked picture that cannot be read
		android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.chat_listview);
		// As in the room screen, the header row's long press is not handled and the unreadable
		// picture gives the same toast.
		assertTrue(!list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		a.onActivityResult(22, Activity.RESULT_OK, pictureGoneFromCard());
		assertEquals("图片无法找到", ShadowToast.getTextOfLatestToast());
	}

	/** From a group's settings a member picks a friend on the invite screen; the friend joins on the server and locally. */
	@Test
	public void inviteAddsFriendToGroup() throws Exception {
		// A chat with user 10002 is created first; friend 10001 is then the only stored friend and
		// thus the only row the invite list shows.
		signIn(10003, "王同学");
		User.ChatInfo chat = storeChat(10003, 10002);
		MyAppLication.friendDao.deleteBuilder().delete();
		UserInfo friend = new UserInfo();
		friend.Userid = 10001;
		friend.NickName = "张小明";
		friend.Avatar = "";
		friend.UserRole = 1;
		MyAppLication.friendDao.create(friend);
		// The "scatch" extra marks the group settings caller, and "myIndex" is 0.
		GroupChatAddActivity a = Robolectric.buildActivity(GroupChatAddActivity.class,
				new Intent(app, GroupChatAddActivity.class).putExtra("scatch", "群聊设置")
						.putExtra("ChatID", "" + chat.ChatId).putExtra("myIndex", 0)).setup().get();
		android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.chat_listview);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// Two children in the avatar strip after one pick.
		assertEquals(2, a.imageLayout.getChildCount());
		// OK sends the invite; finishing means the server and the local chat row were both
		// updated.
		a.findViewById(R.id.ok_btn).performClick();
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			return a.isFinishing();
		}, 15000);
		// The member text is searched for the friend's id, and the server's chat info for the
		// friend's name.
		assertTrue(MyAppLication.chatDao.queryForId(chat.ChatId).members.contains("10001"));
		assertTrue(TestSupport.post("http://api.app.example/chat/info", "userId", "10003", "chatId",
				"" + chat.ChatId).contains("张小明"));
	}

	/** The old member picker opens with a tutoring list, and OK hands the pick with its starter to the host picker. */
	@Test
	public void memberPickerHandsPickToHostPicker() throws Exception {
		signIn(10003, "王同学");
		// The tutoring list holds one teacher, passed in as the "list" extra.
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		UserInfo teacher = new UserInfo();
		teacher.Userid = 10002;
		teacher.NickName = "李老师";
		teacher.UserRole = 2;
		list.add(teacher);
		chat.activity.ChatActivity a = Robolectric.buildActivity(chat.activity.ChatActivity.class,
				new Intent(app, chat.activity.ChatActivity.class).putExtra("type", "tutoring").putExtra("list", list)
						.putExtra("ChatID", "7").putExtra("titleName", "数学辅导")).setup().get();
		assertEquals("数学辅导", chat.activity.ChatActivity.getTitleView(a).getText().toString());
		android.widget.ListView users = (android.widget.ListView) a.findViewById(R.id.chat_listview);
		// Picking the one row and pressing OK starts the host picker without a result request.
		users.performItemClick(null, 0, 0);
		a.findViewById(R.id.ok_btn).performClick();
		Intent host = shadowOf(a).getNextStartedActivity();
		assertEquals(chat.activity.SelectHostActivity.class.getName(), host.getComponent().getClassName());
		assertEquals("7", host.getStringExtra("ChatID"));
		// The handed-on list has 2 entries: the picked teacher plus the signed-in starter.
		assertEquals(2, ((java.util.List<?>) host.getSerializableExtra("list")).size());
	}

	/** The old chat starter creates a chat with the picked friend on the server and keeps it locally. */
	@Test
	public void chatStarterCreatesChat() throws Exception {
		signIn(10001, "张小明");
		// Chats and friends are cleared so the chat created here is the only chat row and 10002 is
		// found among known friends.
		MyAppLication.chatDao.deleteBuilder().delete();
		MyAppLication.friendDao.deleteBuilder().delete();
		UserInfo friend = new UserInfo();
		friend.Userid = 10002;
		friend.NickName = "李老师";
		friend.Avatar = "";
		friend.UserRole = 1;
		MyAppLication.friendDao.create(friend);
		chat.activity.ChatActivity a = Robolectric.buildActivity(chat.activity.ChatActivity.class,
				new Intent(app, chat.activity.ChatActivity.class)).setup().get();
		android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.chat_listview);
		// Scans the adapter for user 10002 rather than assuming its position, since the list may
		// hold more rows than the seeded friend.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((UserInfo) list.getAdapter().getItem(i)).Userid == 10002) {
				list.performItemClick(null, i, i);
			}
		}
		// Two avatar children after picking the one friend.
		assertEquals(2, a.imageLayout.getChildCount());
		a.findViewById(R.id.ok_btn).performClick();
		// Polls until exactly one chat row exists, meaning the server created the chat and it was
		// stored locally.
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			return MyAppLication.chatDao.countOf() == 1;
		}, 15000);
		// The stored member text must hold both the starter's id and the friend's id.
		String members = MyAppLication.chatDao.queryForAll().get(0).members;
		assertTrue(members, members.contains("10001") && members.contains("10002"));
	}

	/** The old photo picker lists the device's picture folders, and a picture picked there is kept. */
	@Test
	public void oldPhotoPickerPicksPicture() throws Exception {
		// Two 8x8 PNGs are written to a Camera folder under the app's external files dir so real
		// files back the provider rows.
		java.io.File dir = new java.io.File(app.getExternalFilesDir(null), "DCIM/Camera");
		dir.mkdirs();
		String[] paths = new String[2];
		for (int i = 0; i < 2; i++) {
			java.io.File f = new java.io.File(dir, "p" + i + ".png");
			java.io.FileOutputStream out = new java.io.FileOutputStream(f);
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths[i] = f.getPath();
		}
		// The provider lists exactly these two paths, and setupContentProvider registers it under
		// the MediaStore authority.
		MoneyJobsTest.Pictures.paths = paths;
		Robolectric.setupContentProvider(MoneyJobsTest.Pictures.class, android.provider.MediaStore.AUTHORITY);
		// The static selection is emptied so only this test's pick is in it.
		unnamed.SelectedImages.items.clear();
		com.brirara.showimg.ImageFile folders = Robolectric.buildActivity(com.brirara.showimg.ImageFile.class,
				new Intent(app, com.brirara.showimg.ImageFile.class).putExtra("flag", 1)).setup().get();
		android.widget.GridView grid = (android.widget.GridView) folders.findViewById(R.id.fileGridView);
		// Both files share one parent folder, so the folder grid has one cell named Camera with
		// count 2.
		assertEquals(1, grid.getAdapter().getCount());
		android.view.View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("Camera", ((android.widget.TextView) cell.findViewById(R.id.name)).getText().toString());
		assertEquals("2", ((android.widget.TextView) cell.findViewById(R.id.filenum)).getText().toString());
		// Tapping the folder image starts the all-photos screen, which is built from that intent.
		cell.findViewById(R.id.file_image).performClick();
		Intent all = shadowOf(folders).getNextStartedActivity();
		assertEquals(com.brirara.showimg.ShowAllPhoto.class.getName(), all.getComponent().getClassName());
		com.brirara.showimg.ShowAllPhoto photos = Robolectric.buildActivity(com.brirara.showimg.ShowAllPhoto.class, all)
				.setup().get();
		android.widget.GridView pics = (android.widget.GridView) photos.findViewById(R.id.showallphoto_myGrid);
		assertEquals(2, pics.getAdapter().getCount());
		// OK is not clickable until a picture is picked.
		assertTrue(!photos.okButton.isClickable());
		// Tapping position 1 picks the second file, which becomes the first selected item.
		pics.getAdapter().getView(1, null, pics).findViewById(R.id.image_file_img).performClick();
		assertEquals(paths[1], unnamed.SelectedImages.items.get(0).imagePath);
		assertTrue(photos.okButton.isClickable());
		photos.okButton.performClick();
		assertTrue(photos.isFinishing());
	}

	/** The old friend-circle feed shows the signed-in user's own post from the server. */
	@Test
	public void oldFeedShowsOwnPosts() throws Exception {
		// The user row is made directly with an empty BackgroundImg rather than through signIn.
		UserInfo me = new UserInfo();
		me.Userid = 10003;
		me.NickName = "王同学";
		me.Avatar = "";
		me.BackgroundImg = "";
		MyAppLication.userDao.create(me);
		// The post goes to a different server host than the other tests' posts; the feed screen
		// reads from that host.
		TestSupport.post("http://api.appserver.example/FriendCircle/FriendCircle_Add", "userid", "10003", "type",
				"4", "Info", "周末一起复习");
		chat.activity.TestActivity a = Robolectric.buildActivity(chat.activity.TestActivity.class).setup().get();
		// Polls until the adapter has loaded a row; the first row must be the signed-in user's
		// post.
		TestSupport.waitFor(() -> a.adapter.getCount() > 0, 10000);
		assertEquals(10003, a.infoList.get(0).getUserId());
		// The row view is built from the adapter to read its text.
		android.view.View row = a.adapter.getView(0, null, a.listView);
		assertEquals("周末一起复习", ((android.widget.TextView) row.findViewById(R.id.test_context_des)).getText().toString());
	}

	/** The old start counts the launch, checks the stored user's status, drops a barred one and opens the old login. */
	@Test
	public void oldStartDropsBarredUser() throws Exception {
		signIn(10003, "王同学");
		// Exhibition set false so the start screen takes the path that checks the stored user.
		app.getSharedPreferences("Exhibition", Context.MODE_PRIVATE).edit().putBoolean("Exhibition", false).commit();
		FirstLoginActivity a = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		// Cleared after setup so next returns the activity the status check starts.
		shadowOf(app).clearNextStartedActivities();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		// The barred user's row is removed, and the "prompt" launch count becomes 1 on this first
		// start.
		assertEquals(0, MyAppLication.userDao.countOf());
		assertEquals(1, app.getSharedPreferences("prompt", Context.MODE_PRIVATE).getInt("number", 0));
		assertTrue(a.isFinishing());
	}

	/** A friend-deleted notice on the old main tabs drops the friend from the contacts tab. */
	@Test
	public void oldTabsDropDeletedFriend() throws Exception {
		signIn(10003, "王同学");
		MyAppLication.friendDao.deleteBuilder().delete();
		UserInfo friend = new UserInfo();
		friend.Userid = 10002;
		friend.NickName = "李老师";
		friend.Avatar = "";
		MyAppLication.friendDao.create(friend);
		// Tapping the contacts tab creates its fragment; idling the looper lets its list fill.
		TutorShipActivity a = Robolectric.buildActivity(TutorShipActivity.class).setup().get();
		a.findViewById(R.id.communicationlayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The adapter is kept before the broadcast, so the later count shows the same adapter was
		// updated in place.
		android.widget.ListAdapter friends = CommunicationFragment.getFriendListView(a.communicationFragment).getAdapter();
		assertEquals(1, friends.getCount());
		// Flag 3 with a "delete" id of 10002 is the friend-deleted notice; the friend leaves both
		// the list and the friend table.
		app.sendBroadcast(new Intent("APPLP_FRIENDS").putExtra("flage", 3).putExtra("delete", "10002"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, friends.getCount());
		assertEquals(0, MyAppLication.friendDao.countOf());
	}

	/** The courseware button on a user's details opens the old home page, which lists that user's posts. */
	@Test
	public void oldHomePageListsPosts() throws Exception {
		UserInfo me = signIn(10003, "王同学");
		// The post is made before the home page opens so its first page includes it.
		circlePost(10003, "主页上的动态");
		UserDetailsActivity d = Robolectric.buildActivity(UserDetailsActivity.class,
				new Intent(app, UserDetailsActivity.class).putExtra("user", me)).setup().get();
		// The courseware button starts the home page with the user's intent, which builds it.
		d.findViewById(R.id.courseware).performClick();
		final HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class,
				shadowOf(d).getNextStartedActivity()).setup().get();
		// currentPage reaching 1 marks the first page as loaded; dataList holds pages of posts, so
		// get(0).get(0) is the first post of page one.
		TestSupport.waitFor(() -> a.currentPage == 1, 15000);
		assertEquals("主页上的动态", a.dataList.get(0).get(0).getComment());
	}

	/** A new user on the server (a QQ sign-up) that no other test knows. */
	private static int freshUser(String nick) throws Exception {
		// Signs up a third-party account whose openid carries System.nanoTime, so each call gets a
		// new server user; returns its UserId.
		return new org.json.JSONObject(TestSupport.post("http://api.app.example/Account/ThirdUserLogin", "thirdFlag", "1",
				"openid", "old" + System.nanoTime(), "nickname", nick)).getInt("UserId");
	}

	/** The old start on a device of the user's own: the main tabs and the old message service signed in on XMPP. */
	private TutorShipActivity openTabs(int id, String nick) throws Exception {
		// Destroys any earlier tabs and service first, so switching users on one device leaves
		// only the new user's connection running.
		tearDown();
		MyAppLication.userDao.deleteBuilder().delete();
		MyAppLication.friendDao.deleteBuilder().delete();
		// User, friend and friend-request tables are emptied so the new user sees only rows the
		// server sends.
		MyAppLication.applyFriendDao.deleteBuilder().delete();
		signIn(id, nick);
		// The MessageManager singleton is reset so it is rebuilt for the new user rather than kept
		// from the last one.
		com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.MessageManager.managerself = null;
		tabs = Robolectric.buildActivity(TutorShipActivity.class).setup();
		// The service is created and started with flags 0 and start id 0, as a normal start.
		service = Robolectric.buildService(com.brirara.message.testchatactivity.service.ReceiveMessageService.class)
				.create().startCommand(0, 0);
		// Polls until the static connection exists, is authenticated, and its user begins with
		// this id and the chat domain.
		TestSupport.waitFor(() -> {
			org.jivesoftware.smack.tcp.XMPPTCPConnection c = com.brirara.message.testchatactivity.service.ReceiveMessageService.getConn();
			return c != null && c.isAuthenticated() && c.getUser().startsWith(id + "@im.chat-host.example");
		}, 15000);
		return tabs.get();
	}

	/** The isok mark of a text in the old chat log of a room as one user keeps it, or null when it is not there. */
	private String logged(int room, int user, String text) {
		// Queries the chat log provider for one room, one user and the exact text.
		android.database.Cursor c = app.getContentResolver().query(
				com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs.URI_CHAT_LOGS,
				new String[] { "isok" }, "room_id=? AND _userId=? AND msg_text=?", new String[] { "" + room, "" + user, text }, null);
		// Returns the first match's isok value, or null when no row matches.
		String isok = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return isok;
	}

	/** Sends a text from MessageActivity and waits until the old relay has taken it. */
	private MessageActivity say(int room, int me, String text) throws Exception {
		// Builds the room screen, types and sends, then waits until the log for this room and
		// sender shows isok "1".
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class,
				new Intent(app, MessageActivity.class).putExtra("chatID", room)).setup().get();
		type(a, R.id.sendmessage_et, text);
		a.findViewById(R.id.send_button).performClick();
		TestSupport.waitFor(() -> "1".equals(logged(room, me, text)), 15000);
		return a;
	}

	/** On the old screens a friend request and its agreement reach the other user, and texts go both ways through the old relay. */
	@Test
	public void oldChatRoundTrip() throws Exception {
		// Two fresh accounts, so requests and friendships between them start empty.
		int a = freshUser("小甲"), b = freshUser("小乙");
		openTabs(a, "小甲");
		UserInfo other = new UserInfo();
		other.Userid = b;
		other.NickName = "小乙";
		other.Sex = "1";
		other.Avatar = other.Sign = other.Province = other.City = other.District = "";
		UserDetailsActivity d = Robolectric.buildActivity(UserDetailsActivity.class,
				new Intent(app, UserDetailsActivity.class).putExtra("user", other)).setup().get();
		// The submit button on the other user's details sends a friend request; the toast confirms
		// it was sent.
		d.findViewById(R.id.submit).performClick();
		TestSupport.waitFor(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The chat is created on the server and stored locally before the first text, so the room
		// screen does not finish.
		User.ChatInfo chat = storeChat(a, b);
		say(chat.ChatId, a, "甲问一句");

		// Switching to the second user on the same device: the request and the first text must
		// arrive through the new connection.
		openTabs(b, "小乙");
		TestSupport.waitFor(() -> MyAppLication.applyFriendDao.queryForId(a) != null
				&& "1".equals(logged(chat.ChatId, b, "甲问一句")), 15000);
		NewFriendActivity n = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
		android.widget.ListView requests = (android.widget.ListView) n.findViewById(R.id.newfriendlist);
		// Accepting the first request row, the only one, makes the first user a stored friend.
		requests.getAdapter().getView(0, null, requests).findViewById(R.id.btn_item_add).performClick();
		TestSupport.waitFor(() -> MyAppLication.friendDao.queryForId(a) != null, 10000);
		MessageActivity m = say(chat.ChatId, b, "乙答一句");
		// The list holds the header and both texts, since the second user's log now has both.
		assertEquals(3, ((android.widget.ListView) m.findViewById(R.id.chat_listview)).getAdapter().getCount()); // the header and both texts

		// Back as the first user, the agreement and the reply must both arrive, and the contacts
		// tab then lists one friend.
		TutorShipActivity t = openTabs(a, "小甲");
		TestSupport.waitFor(() -> MyAppLication.friendDao.queryForId(b) != null
				&& "1".equals(logged(chat.ChatId, a, "乙答一句")), 15000);
		t.findViewById(R.id.communicationlayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, CommunicationFragment.getFriendListView(t.communicationFragment).getAdapter().getCount());
	}

	/** The owner agrees to a join request on the old screens, and the applicant (a name with an ampersand) gets the chat. */
	@Test
	public void approvedApplicantGetsTheChat() throws Exception {
		// The applicant's name holds an ampersand, so the chat must still arrive when that name
		// appears in what is sent.
		int owner = freshUser("小戊"), applicant = freshUser("甲&乙");
		User.ChatInfo chat = storeChat(owner, 10002);
		signIn(owner, "小戊");
		// A join request for the applicant is stored locally with both chat id fields set to the
		// chat's id.
		User.JoinMember request = new User.JoinMember();
		request.ChatId = request.room_id = chat.ChatId;
		request.Userid = applicant;
		request.NickName = "甲&乙";
		MyAppLication.joinMemberDao.create(request);
		ValidateActivity v = Robolectric.buildActivity(ValidateActivity.class,
				new Intent(app, ValidateActivity.class).putExtra("Room_Id", "" + chat.ChatId)).setup().get();
		android.widget.ListView list = (android.widget.ListView) v.findViewById(R.id.listView_validate);
		// The accept button on the first request row approves it; the request row is deleted once
		// the approval is done.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_item_add).performClick();
		TestSupport.waitFor(() -> MyAppLication.joinMemberDao.countOf() == 0, 10000);
		// The chat row is deleted locally so its return under the applicant's session proves it
		// came from the server.
		MyAppLication.chatDao.deleteById(chat.ChatId);
		openTabs(applicant, "甲&乙");
		TestSupport.waitFor(() -> MyAppLication.chatDao.queryForId(chat.ChatId) != null, 15000);
	}

	/** The old tabs send the user's location, and the user who moved shows in another user's old nearby list. */
	@Test
	public void movedUserShowsNearby() throws Exception {
		int mover = freshUser("小丙"), viewer = freshUser("小丁");
		// Both location properties are set before the tabs start and cleared in finally so later
		// tests do not see them.
		System.setProperty("amap.lat", "31.2"); // far from the seeded users
		System.setProperty("amap.lng", "121.5");
		try {
			signIn(mover, "小丙");
			tabs = Robolectric.buildActivity(TutorShipActivity.class).setup();
			// Waits until every task submitted to AsyncTask's pool has completed, which includes
			// the location upload the tabs start.
			java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
			TestSupport.waitFor(() -> pool.getTaskCount() == pool.getCompletedTaskCount(), 10000);
			// The mover's row is replaced with the viewer's, so the nearby screen loads as the
			// viewer.
			MyAppLication.userDao.deleteBuilder().delete();
			signIn(viewer, "小丁");
			LocationManagerActivity a = Robolectric.buildActivity(LocationManagerActivity.class).setup().get();
			TestSupport.waitFor(() -> LocationManagerActivity.getAdapter(a) != null, 10000);
			// Exactly one nearby user, the mover, because the seeded users are elsewhere.
			assertEquals(1, a.allUsers.size());
			assertEquals(mover, a.allUsers.get(0).Userid);
		} finally {
			System.clearProperty("amap.lat");
			System.clearProperty("amap.lng");
		}
	}

	/** A picture on the old board that the finger jumps away from follows it again once the finger is back near it. */
	@Test
	public void boardPictureDragGoesOnAfterAJump() {
		// The picture is laid out over 0 to 100 on both axes before touches are sent.
		com.brirara.koudaifudao.view.BlackBrodImage picture = new com.brirara.koudaifudao.view.BlackBrodImage(app);
		picture.layout(0, 0, 100, 100);
		// Pairs of action and x, all at y 50: action 0 is ACTION_DOWN and 2 is ACTION_MOVE. The
		// finger starts at 50, moves to 60, jumps to 200 and 210, then comes back to 70, 80, 90.
		int[][] moves = { {0, 50}, {2, 60}, {2, 200}, {2, 210}, {2, 70}, {2, 80}, {2, 90} };
		for (int[] m : moves) {
			picture.onTouchEvent(android.view.MotionEvent.obtain(0, 0, m[0], m[1], 50, 0));
		}
		// A final left of 30 means a net shift of 30 px, so the jump to 200 and 210 did not carry
		// the picture along.
		assertEquals(30, picture.getLeft());
	}

	/** 板书 in an old chat opens the old recorder by name; its recording comes back as a still and an .mp4 of one sample a frame, and the 204 message with the uploaded video reaches the other member. */
	@Test
	public void oldBoardRecordingIsSentAsVideo() throws Exception {
		signIn(10003, "王同学");
		User.ChatInfo chat = storeChat(10003, 10002);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// isGuide is set true so the blackboard button opens the recorder instead of the guide.
		app.getSharedPreferences("Guide", Context.MODE_PRIVATE).edit().putBoolean("isGuide", true).commit();
		com.brirara.message.testchatactivity.service.ReceiveMessageService.setService(
				new com.brirara.message.testchatactivity.service.ReceiveMessageService());
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class,
				new Intent(app, MessageActivity.class).putExtra("chatID", chat.ChatId)).setup().get();
		m.findViewById(R.id.blackboard_ibtn).performClick();
		// The blackboard button starts the recorder for a result; its intent builds the recorder
		// and is used again to deliver the result.
		Intent board = shadowOf(m).getNextStartedActivityForResult().intent;
		MainActivity a = Robolectric.buildActivity(MainActivity.class, board).setup().get();
		// Actions 0, 2 and 1 are down, move and up, at x 10, 50 and 90 and y 20, drawing one
		// stroke on the static gesture view.
		for (int action : new int[] {0, 2, 1}) {
			MainActivity.gestureView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10 + 40 * action, 20, 0));
		}
		a.findViewById(R.id.rec).performClick();
		// Three seconds of looper time pass while recording, so elapsedMillis reaches at least
		// 2000.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		try { Thread.sleep(1000); } catch (InterruptedException e) { } // the merged audio is named by the wall-clock second
		a.findViewById(R.id.finish).performClick();
		// The recorder answers with result code 23 and a base path; the still and the video are
		// that path plus .jpg and .mp4.
		assertEquals(23, shadowOf(a).getResultCode());
		String path = shadowOf(a).getResultIntent().getStringExtra("imagePath");
		assertTrue(new java.io.File(path + ".jpg").length() > 0);
		java.util.List<com.googlecode.mp4parser.authoring.Track> tracks =
				com.googlecode.mp4parser.authoring.container.mp4.MovieCreator.build(path + ".mp4").getTracks();
		assertEquals(1, tracks.size()); // the microphone recorded nothing
		assertEquals("vide", tracks.get(0).getHandler());
		assertTrue(a.elapsedMillis >= 2000);
		// One video sample per whole second: for example, 3200 ms elapsed gives 3 samples.
		assertEquals(a.elapsedMillis / 1000, tracks.get(0).getSamples().size()); // a frame each second

		java.util.List<String> got = new java.util.concurrent.CopyOnWriteArrayList<String>();
		// A second XMPP client, signed in as the other chat member, collects message bodies to
		// confirm delivery.
		org.jivesoftware.smack.tcp.XMPPTCPConnection peer = new org.jivesoftware.smack.tcp.XMPPTCPConnection(
				org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration.builder().setServiceName("im.chat-host.example")
						.setHost("im.chat-host.example").setPort(5222)
						.setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled).build());
		// The filter passes only chat-type messages, so the cast to Message holds for each stanza.
		peer.addAsyncStanzaListener(p -> got.add(((org.jivesoftware.smack.packet.Message) p).getBody()),
				org.jivesoftware.smack.filter.MessageTypeFilter.CHAT);
		peer.connect();
		peer.login("10002", "10002", "peer");
		try {
			// Delivering the recorder result to the room screen starts the upload and the send;
			// the peer is disconnected in finally even on timeout.
			shadowOf(m).receiveResult(board, 23, shadowOf(a).getResultIntent());
			TestSupport.waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				return got.stream().anyMatch(b -> b.contains("<msg_type>204<"));
			}, 15000);
		} finally {
			peer.disconnect();
		}
		// Takes the first body whose msg_type is 204, the board video message.
		String body = got.stream().filter(b -> b.contains("<msg_type>204<")).findFirst().get();
		// (?s) lets the dot span newlines, and the lazy group takes the text of the first
		// msg_video element.
		String video = body.replaceAll("(?s).*<msg_video>(.*?)</msg_video>.*", "$1");
		java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(video).openConnection();
		assertEquals(200, get.getResponseCode());
		// The uploaded video must be fetchable and have exactly the local .mp4 file's length.
		assertEquals(new java.io.File(path + ".mp4").length(), get.getContentLengthLong());
	}
}
