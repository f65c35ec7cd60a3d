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

import gestureApplication.MyAppLication;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Part I: the older-version screens open, and the old sign-in jobs run on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		app = RuntimeEnvironment.getApplication();
		MyAppLication.userDao.deleteBuilder().delete();
	}

	private Intent next() throws Exception {
		final Intent[] it = new Intent[1];
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			return (it[0] = shadowOf(app).getNextStartedActivity()) != null;
		}, 15000);
		return it[0];
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void oldScreensOpen() {
		Class<?>[] screens = { LoginActivity.class, ClassRegist.class, PhoneActivity.class,
				PhoneRegistActivity.class, RetrieveActivity.class };
		for (Class<?> c : screens) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) c).setup().get();
			assertNotNull(c.getSimpleName(), a.getWindow().getDecorView());
		}
	}

	/** J61: phone login stores the one signed-in user and opens the old main tabs. */
	@Test
	public void phoneLoginSignsInAndOpensTabs() throws Exception {
		PhoneActivity a = Robolectric.buildActivity(PhoneActivity.class).setup().get();
		shadowOf(app).clearNextStartedActivities();
		type(a, R.id.phoneNum, "13800000001");
		type(a, R.id.password, "123456");
		a.findViewById(R.id.Login).performClick();
		Intent main = next();
		assertEquals("com.brirara.koudaifudao.TutorShipActivity", main.getComponent().getClassName());
		UserInfo user = MyAppLication.userDao.queryBuilder().queryForFirst();
		assertEquals(10001, user.Userid);
		assertEquals("张小明", user.NickName);
		assertEquals(10001, a.userIdPrefs.getInt("userid", 0));
	}

	/** J61: a wrong password is refused and nobody is signed in. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		ClassRegist a = Robolectric.buildActivity(ClassRegist.class).setup().get();
		type(a, R.id.username, "13800000001");
		type(a, R.id.password, "bad");
		a.findViewById(R.id.Login).performClick();
		TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(0, MyAppLication.userDao.countOf());
	}

	/** J61: registration with the texted code signs the new user in. */
	@Test
	public void phoneRegistrationSignsIn() throws Exception {
		PhoneRegistActivity a = Robolectric.buildActivity(PhoneRegistActivity.class).setup().get();
		shadowOf(app).clearNextStartedActivities();
		String phone = "139" + (System.currentTimeMillis() % 100000000L + 100000000L) / 10;
		type(a, R.id.regist_phoneNum, phone);
		a.findViewById(R.id.recvvalidate).performClick();
		type(a, R.id.regist_validate, TestSupport.sms(phone));
		type(a, R.id.regist_password, "secret1");
		a.findViewById(R.id.Submit).performClick();
		next();
		assertEquals(phone, MyAppLication.userDao.queryBuilder().queryForFirst().Phone);
		assertTrue(a.isFinishing());
		a.countdownTimer.cancel();
	}
}
