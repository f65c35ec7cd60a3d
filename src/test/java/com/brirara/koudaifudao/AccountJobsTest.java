/*
 * Robolectric tests that drive the real activities against the test servers set up by
 * TestSupport.servers. Each test prepares state through preferences, TestSupport.signIn or direct
 * server posts, starts an activity, taps views or types text, and then checks the next started
 * intent, a toast, a dialog, the local user row or the server's reply. The helpers wait by
 * polling, idling the main looper where needed, because network replies arrive on other threads.
 */
package com.brirara.koudaifudao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.activity.AboutActivity;
import com.brirara.koudaifudao.activity.AppStart;
import com.brirara.koudaifudao.activity.BindPhoneActivity;
import com.brirara.koudaifudao.activity.ChangePwdActivity;
import com.brirara.koudaifudao.activity.ChatMessageActivity;
import com.brirara.koudaifudao.activity.ForgetActivity;
import com.brirara.koudaifudao.activity.GreetActivity;
import com.brirara.koudaifudao.activity.LoginActivity;
import com.brirara.koudaifudao.activity.MainActivity;
import com.brirara.koudaifudao.activity.ModifyDataActivity;
import com.brirara.koudaifudao.activity.MyQrCodeActivity;
import com.brirara.koudaifudao.activity.PerfectDataActivity;
import com.brirara.koudaifudao.activity.PhoneLoginAcitvity;
import com.brirara.koudaifudao.activity.RecommendActivity;
import com.brirara.koudaifudao.activity.RegistActivity;
import com.brirara.koudaifudao.activity.ResetNameActivity;
import com.brirara.koudaifudao.activity.SelectAceaActivity;
import com.brirara.koudaifudao.activity.SelectSubjectActivity;
import com.brirara.koudaifudao.activity.SettingActivity;
import com.brirara.koudaifudao.bean.CoachChatInfo;
import com.brirara.koudaifudao.bean.MessageInfo;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.service.ReceiveMessageService;
import com.brirara.koudaifudao.utils.HttpUpLoadHelper;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start routing, account, main screen and profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The Robolectric application, used to read started activities and preferences and to send
	 * broadcasts.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Servers are set up before the application is read, for every test.
		TestSupport.servers();
		app = RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until the app starts another screen; returns its intent. */
	private Intent next() throws Exception {
		// A one-element array so the lambda can hand the found intent back out.
		final Intent[] it = new Intent[1];
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			// getNextStartedActivity removes the intent it returns, so successive calls yield
			// successive screens; a 15000 ms timeout ends the wait.
			return (it[0] = shadowOf(app).getNextStartedActivity()) != null;
		}, 15000);
		return it[0];
	}

	/**
	 * Waits up to 10000 ms for the latest toast to equal the text, for toasts shown after a
	 * network reply.
	 */
	private void toast(String text) throws Exception {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads a private field by reflection and returns it as text; a null field comes back as
	 * "null".
	 */
	private static String field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return String.valueOf(f.get(o));
	}

	/**
	 * The first UserInfo row in the current user database; it throws if no user is stored.
	 */
	private static UserInfo me() {
		return SingletonDB.getInstance().db.findAll(UserInfo.class).get(0);
	}

	/** Registers a fresh phone account on the server the way RegistActivity does. */
	private String registerFresh() throws Exception {
		// An 11-digit number: the offset ranges over 10000000 to 99999998, so a random 0.5 gives
		// 54999999 and the phone 13954999999.
		String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
		// The phone doubles as the captcha uuid, so the image code is fetched by TestSupport.sms
		// under "captcha-" plus the phone.
		TestSupport.post(Config.HttpUrl + "/Account/ImgCode", "uuid", phone);
		TestSupport.post(Config.HttpUrl + "/Account/GetVerifyCode2", "phone", phone, "type", "1", "uuid", phone,
				"code", TestSupport.sms("captcha-" + phone));
		TestSupport.post(Config.HttpUrl + "/Account/PhoneRegister", "phone", phone, "pwd", "pw1",
				"verifyCode", TestSupport.sms(phone));
		return phone;
	}

	/** A fresh QQ account (no phone, first login), stored the way LoginActivity stores it. */
	private UserInfo freshQqUser() throws Exception {
		// Each call uses a new openid from System.nanoTime, so the server creates a new
		// first-login user every time.
		UserInfo u = new Gson().fromJson(TestSupport.post(Config.HttpUrl + "/Account/ThirdUserLogin", "thirdFlag", "1",
				"openid", "qq" + System.nanoTime(), "type", "1", "nickname", "qq"), UserInfo.class);
		UserInfo.WriteUserInfo(app, u.UserId);
		// TableInfo's map is reset before the database is switched to one named after the new user
		// id, so the next save uses the new database.
		TableInfo.ClearnMap();
		SingletonDB.getInstance().db = KJDB.create(app, u.UserId + "", true, 6, null);
		// LoginType 1 marks a QQ login, the value loginWithQq checks for.
		u.LoginType = 1;
		SingletonDB.getInstance().db.save(u);
		return u;
	}

	private Intent startFromLauncher() throws Exception {
		// setup drives AppStart through create, start and resume, and next then waits for the
		// screen it routes to.
		Robolectric.buildActivity(AppStart.class).setup();
		return next();
	}

	/**
	 * With no "firstinstall" preference written, startup opens the intro pages.
	 */
	@Test
	public void firstInstallOpensIntroPages() throws Exception {
		assertEquals(ExhibitionActivity.class.getName(), startFromLauncher().getComponent().getClassName());
	}

	/**
	 * With the intro marked as seen and no stored user, startup opens login.
	 */
	@Test
	public void noUserOpensLogin() throws Exception {
		PreferenceHelper.write(app, "first", "firstinstall", 1);
		assertEquals(LoginActivity.class.getName(), startFromLauncher().getComponent().getClassName());
	}

	/**
	 * A signed-in user with the intro seen goes straight to the main screen.
	 */
	@Test
	public void signedInUserOpensMain() throws Exception {
		PreferenceHelper.write(app, "first", "firstinstall", 1);
		TestSupport.signIn("13800000001", "123456");
		assertEquals(MainActivity.class.getName(), startFromLauncher().getComponent().getClassName());
	}

	/**
	 * A stored user id of 10003 makes startup show a dialog; its negative button leads to login.
	 */
	@Test
	public void bannedUserGetsDialog() throws Exception {
		PreferenceHelper.write(app, "first", "user", 10003);
		Robolectric.buildActivity(AppStart.class).setup();
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			// The dialog appears only after a server reply, so the looper is idled in 100 ms steps
			// while waiting.
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		}, 15000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	/**
	 * The intro has four pages, and the entry button on the last one (index 3) returns to
	 * AppStart.
	 */
	@Test
	public void introLastPageGoesOn() throws Exception {
		ExhibitionActivity a = Robolectric.buildActivity(ExhibitionActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		((View) ExhibitionActivity.getPageViews(a).get(3)).findViewById(R.id.entry).performClick();
		assertEquals(AppStart.class.getName(), next().getComponent().getClassName());
	}

	/**
	 * Registers through the form: the captcha is keyed by the activity's private uuid, and the SMS
	 * code is requested before it is typed. Success opens the profile page, stores the phone
	 * locally and records 10002 as the referrer on the server.
	 */
	@Test
	public void registerByPhone() throws Exception {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		String phone = "137" + (10000000 + (int) (Math.random() * 89999999));
		type(a, R.id.regist_phone_input, phone);
		type(a, R.id.Img_yanzheng_input, TestSupport.sms("captcha-" + field(a, "uuid")));
		a.findViewById(R.id.verification).performClick();
		type(a, R.id.regist_verification_input_edit, TestSupport.sms(phone));
		type(a, R.id.regist_newpwd_input_edit, "secret");
		type(a, R.id.regist_invitation, "5000010002"); // 10002's invite code, as RewardActivity shows it
		a.findViewById(R.id.regist_submit).performClick();
		assertEquals(PerfectDataActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(phone, me().Phone);
		assertTrue(TestSupport.post(Config.HttpUrl + "/Account/GetRelateUserList", "userId", "" + me().UserId)
				.contains("\"recommend\": [{\"UserId\": 10002,"));
	}

	/**
	 * An empty phone is rejected on the spot, so the toast is checked at once without waiting.
	 */
	@Test
	public void registerWithoutPhoneToasts() throws Exception {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(a, R.id.regist_phone_input, "");
		a.findViewById(R.id.regist_submit).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Account 13800000001 with password 123456 logs in as user 10001 and opens the main screen.
	 */
	@Test
	public void loginWithAccount() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_username, "13800000001");
		type(a, R.id.login_pwd, "123456");
		a.findViewById(R.id.login).performClick();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(10001, me().UserId);
	}

	/**
	 * One login screen is reused: a wrong password toasts first, then the banned account
	 * 13800000003 gives its own toast.
	 */
	@Test
	public void loginWrongPasswordAndBannedToast() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.login_username, "13800000001");
		type(a, R.id.login_pwd, "wrong");
		a.findViewById(R.id.login).performClick();
		toast("密码错误");
		type(a, R.id.login_username, "13800000003");
		type(a, R.id.login_pwd, "123456");
		a.findViewById(R.id.login).performClick();
		toast("用户被禁止登陆");
	}

	/**
	 * A QQ login creates a first-login user, so it goes to the profile page and stores LoginType
	 * 1.
	 */
	@Test
	public void loginWithQq() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login_qq).performClick();
		assertEquals(PerfectDataActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(1, me().LoginType);
	}

	/**
	 * Phone login with 13800000002 stores user 10002 and opens the main screen.
	 */
	@Test
	public void phoneLoginStoresUser() throws Exception {
		PhoneLoginAcitvity a = Robolectric.buildActivity(PhoneLoginAcitvity.class).setup().get();
		type(a, R.id.phonelogin_username, "13800000002");
		type(a, R.id.phonelogin_pwd, "123456");
		a.findViewById(R.id.phone_submit).performClick();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(10002, me().UserId);
	}

	/**
	 * Waits for the page to fill District before submitting, so the submit carries a district. A
	 * first login then goes to phone binding with LoginFirst 1, and the new nickname is saved
	 * locally.
	 */
	@Test
	public void completeProfileOnFirstLogin() throws Exception {
		freshQqUser();
		PerfectDataActivity a = Robolectric.buildActivity(PerfectDataActivity.class).setup().get();
		TestSupport.waitFor(() -> !"".equals(field(a, "District")), 10000);
		type(a, R.id.name, "小新");
		a.findViewById(R.id.perfect_submit).performClick();
		Intent it = next();
		assertEquals(BindPhoneActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("LoginFirst", 0));
		assertEquals("小新", me().NickName);
	}

	/**
	 * Binding a fresh number on a first QQ login leads to the recommend page and stores the phone
	 * on the local user.
	 */
	@Test
	public void bindPhoneThenRecommend() throws Exception {
		String phone = "136" + (10000000 + (int) (Math.random() * 89999999));
		freshQqUser();
		BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class,
				new Intent(app, BindPhoneActivity.class).putExtra("LoginType", 1).putExtra("LoginFirst", 1)).setup().get();
		type(a, R.id.regist_phone_input, phone);
		a.findViewById(R.id.verification_layout_m).performClick();
		type(a, R.id.regist_verification_input_edit, TestSupport.sms(phone));
		a.findViewById(R.id.bind_submit).performClick();
		assertEquals(RecommendActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(phone, me().Phone);
	}

	/**
	 * Waits until the recommend list holds at least one entry, then submits; the main screen opens
	 * and IsFirstLogin is stored as 0.
	 */
	@Test
	public void recommendedFriendsThenMain() throws Exception {
		freshQqUser();
		RecommendActivity a = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.list_layout);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
		a.findViewById(R.id.perfect_submit).performClick();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(0, me().IsFirstLogin);
	}

	/**
	 * Resets a freshly registered account's password through the form, then checks on the server
	 * that the new password logs in with Code 1.
	 */
	@Test
	public void forgotPasswordSetsNewOne() throws Exception {
		String phone = registerFresh();
		ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(a, R.id.regist_phone_input, phone);
		// Deleting the code file left by registration makes TestSupport.sms wait for the new code,
		// not return the old one.
		new java.io.File(TestSupport.SMS_DIR, phone).delete(); // the registration code was sent to it before
		a.findViewById(R.id.verification).performClick();
		type(a, R.id.regist_verification_input_edit, TestSupport.sms(phone));
		type(a, R.id.regist_newpwd_input_edit, "pw2");
		a.findViewById(R.id.regist_submit).performClick();
		// The screen finishes on success, which marks the reset as done before the server check.
		TestSupport.waitFor(() -> a.isFinishing(), 10000);
		assertEquals(1, new Gson().fromJson(TestSupport.post(Config.HttpUrl + "/Account/Login",
				"userName", phone, "pwd", "pw2"), UserInfo.class).Code);
	}

	/**
	 * A wrong old password is rejected with a toast; the same form then succeeds with the right
	 * one.
	 */
	@Test
	public void changePasswordChecksOldOne() throws Exception {
		TestSupport.signIn(registerFresh(), "pw1");
		ChangePwdActivity a = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		type(a, R.id.et_old_pwd, "bad");
		type(a, R.id.et_new_pwd, "pw3");
		type(a, R.id.et_confirm_pwd, "pw3");
		a.findViewById(R.id.iv_submit).performClick();
		toast("旧密码错误");
		type(a, R.id.et_old_pwd, "pw1");
		a.findViewById(R.id.iv_submit).performClick();
		toast("修改成功");
	}

	/**
	 * The disconnect-on-error broadcast, sent while a settings screen is open, shows a dialog;
	 * confirming it opens login and resets the stored user preference to 0.
	 */
	@Test
	public void kickedOutByAnotherDeviceGoesToLogin() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		Robolectric.buildActivity(SettingActivity.class).setup();
		app.sendBroadcast(new Intent("XMPP_CLOSEDONERROR_ACTION_RECEIVER"));
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(0, PreferenceHelper.readInt(app, "first", "user", -1));
	}

	/**
	 * A fresh account's me tab shows experience 0 once its data loads, and the settings row opens
	 * SettingActivity.
	 */
	@Test
	public void mainScreenTabsAndMe() throws Exception {
		TestSupport.signIn(registerFresh(), "pw1");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// mDatas is static, so this checks that creating the main screen filled it.
		assertNotNull(MainActivity.mDatas);
		a.findViewById(R.id.bottombar_content4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final TextView ep = (TextView) a.findViewById(R.id.experience);
		TestSupport.waitFor(() -> "经验值: 0".equals(ep.getText().toString()), 10000);
		a.findViewById(R.id.rl_setting).performClick();
		assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
	}

	/**
	 * Uploads a 30 by 20 PNG, sets the url as the local avatar and opens the me tab. A head image
	 * 30 pixels wide shows the uploaded picture was loaded, not a default one.
	 */
	@Test
	public void meTabShowsUploadedAvatar() throws Exception {
		UserInfo u = TestSupport.signIn(registerFresh(), "pw1");
		File png = new File(app.getCacheDir(), "avatar.png");
		try (FileOutputStream o = new FileOutputStream(png)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		final String[] url = new String[1];
		HttpUpLoadHelper.upload(png.getPath(), new HttpUpLoadHelper.OnUploadListener() {
			public void onSuccess(List<String> urls) {
			}

			public void onSuccess(String s) {
				url[0] = s;
			}

			public void onFailure(int errorNo, String strMsg) {
			}
		});
		TestSupport.waitFor(() -> url[0] != null, 10000);
		u.setAvatar(url[0]);
		// The row is updated where UserId matches, so the main screen reads the new avatar from
		// the database.
		SingletonDB.getInstance().db.update(u, "UserId=" + u.UserId);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.bottombar_content4).performClick();
		ImageView head = (ImageView) a.findViewById(R.id.iv_head);
		TestSupport.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 30, 15000);
	}

	/**
	 * Edits the nickname, area and subject through their pickers, waiting after each step until
	 * the local user row shows the change.
	 */
	@Test
	public void editProfileNameAreaAndSubject() throws Exception {
		TestSupport.signIn(registerFresh(), "pw1");
		ModifyDataActivity m = Robolectric.buildActivity(ModifyDataActivity.class).setup().get();
		m.findViewById(R.id.rl_name).performClick();
		// Each picker is built from the intent the profile screen started, so it receives that
		// screen's extras.
		ResetNameActivity n = Robolectric.buildActivity(ResetNameActivity.class, next()).setup().get();
		type(n, R.id.et_reset_name, "小明2");
		n.findViewById(R.id.iv_submit).performClick();
		TestSupport.waitFor(() -> "小明2".equals(me().NickName), 10000);

		m.findViewById(R.id.rl_area).performClick();
		SelectAceaActivity s = Robolectric.buildActivity(SelectAceaActivity.class, next()).setup().get();
		ListView list = (ListView) s.findViewById(R.id.arce_list);
		// List positions 4, 0 and 1 are tapped in turn as the list moves through its levels, and
		// the test expects Guangdong's Tianhe district to be saved.
		list.performItemClick(null, 4, 0);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		TestSupport.waitFor(() -> "天河区".equals(me().District), 10000);
		assertEquals("广东省", me().Province);

		SelectSubjectActivity sub = Robolectric.buildActivity(SelectSubjectActivity.class,
				new Intent(app, SelectSubjectActivity.class).putExtra("selectGrad", "初中")).setup().get();
		((ListView) sub.findViewById(R.id.lv_subject)).performItemClick(null, 3, 0);
		TestSupport.waitFor(() -> "物理".equals(me().Subject), 10000);
	}

	/**
	 * Saves a greeting through the form, then reads it back from the server's GetAutoReply reply
	 * under "msg".
	 */
	@Test
	public void autoGreeting() throws Exception {
		UserInfo u = TestSupport.signIn(registerFresh(), "pw1");
		GreetActivity a = Robolectric.buildActivity(GreetActivity.class).setup().get();
		type(a, R.id.et_reset_name, "你好, 有问题随时问");
		a.findViewById(R.id.iv_submit).performClick();
		toast("个性化打招呼设置成功");
		HashMap<?, ?> map = new Gson().fromJson(TestSupport.post(Config.HttpUrl + "/Account/GetAutoReply",
				"userId", "" + u.UserId), HashMap.class);
		assertEquals("你好, 有问题随时问", map.get("msg"));
	}

	/**
	 * The about page shows a version line, reports it is up to date and opens the terms page.
	 */
	@Test
	public void aboutChecksUpdateAndOpensTerms() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(((TextView) a.findViewById(R.id.tv_version)).getText().toString().startsWith("当前版本"));
		a.findViewById(R.id.rl_check_update).performClick();
		toast("当前已是最新版本");
		a.findViewById(R.id.rl_term_service).performClick();
		assertEquals(TermOfServiceActivity.class.getName(), next().getComponent().getClassName());
	}

	/**
	 * With the message service bound, waits for the help-desk chat to appear locally, sends
	 * feedback from the chat it opens and waits for exactly one stored message of type 201 with
	 * IsLoad 1. Then it logs in to the XMPP server as the desk account and waits for a chat body
	 * holding the feedback text and the sender's id.
	 */
	@Test
	public void feedbackOpensTheHelpDeskChat() throws Exception {
		UserInfo u = TestSupport.signIn(registerFresh(), "pw1");
		ServiceController<ReceiveMessageService> s = Robolectric.buildService(ReceiveMessageService.class).create().bind();
		TestSupport.waitFor(() -> !SingletonDB.getInstance().db.findAll(CoachChatInfo.class).isEmpty(), 15000);
		Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.rl_suggest).performClick();
		Intent it = next();
		assertEquals("口袋辅导客服", it.getStringExtra("ChatName"));
		ChatMessageActivity chat = Robolectric.buildActivity(ChatMessageActivity.class, it).setup().get();
		type(chat, R.id.et_id, "希望增加夜间模式");
		chat.findViewById(R.id.tv_send_msg).performClick();
		TestSupport.waitFor(() -> SingletonDB.getInstance().db.findAllByWhere(MessageInfo.class,
				"Type=201 AND IsLoad=1").size() == 1, 15000);
		// The service is shut down before the desk connection is made, once the message is stored.
		s.unbind().destroy();

		// The stanza listener adds from a Smack thread while this thread streams the list, so a
		// copy-on-write list is used.
		List<String> got = new CopyOnWriteArrayList<String>();
		XMPPTCPConnection desk = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setServiceName("chat.example").setHost("chat-host.example").setPort(8652)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
		// The listener is added before connect and login, so no message delivered right after
		// login is missed.
		desk.addAsyncStanzaListener(p -> got.add(((Message) p).getBody()), MessageTypeFilter.CHAT);
		desk.connect();
		desk.login("10000", "10000", "desk");
		try {
			TestSupport.waitFor(() -> got.stream().anyMatch(b -> b.contains("希望增加夜间模式")
					&& b.contains("<from_user_id>" + u.UserId + "<")), 15000);
		} finally {
			// The desk connection is closed even if the wait times out.
			desk.disconnect();
		}
	}

	/**
	 * The QR page shows the id line and draws a bitmap code; logging out from settings opens login
	 * and resets the stored user preference to 0.
	 */
	@Test
	public void settingsLogOutAndQrCode() throws Exception {
		TestSupport.signIn("13800000001", "123456");
		MyQrCodeActivity q = Robolectric.buildActivity(MyQrCodeActivity.class).setup().get();
		assertEquals("ID: 10001", ((TextView) q.findViewById(R.id.tv_id)).getText().toString());
		ImageView qr = (ImageView) q.findViewById(R.id.iv_qrcode);
		TestSupport.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable, 15000);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.rl_exit).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(0, PreferenceHelper.readInt(app, "first", "user", -1));
	}
}
