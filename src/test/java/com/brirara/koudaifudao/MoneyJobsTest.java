/*
 * Drives the app's coach-card, purchase, wallet, image and broadcast screens under Robolectric,
 * checking intents, toasts, views and the server's account replies. freshUser() signs in a new
 * third-party account, stores its id, opens a per-user KJDB database in SingletonDB and can
 * recharge it; wallet() reads /deal/account into MyAccountData so balances can be compared after a
 * purchase. A private static flag on PayAgent decides whether a top-up is paid. setPaid flips it
 * by reflection, and tearDown clears it after every test. Waits poll for up to ten seconds.
 */
package com.brirara.koudaifudao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.activity.BuyAndPayCoachCardActivity;
import com.brirara.koudaifudao.activity.BuyCourseActivity;
import com.brirara.koudaifudao.activity.CoachCardActivity;
import com.brirara.koudaifudao.activity.CoachCardCourseActivity;
import com.brirara.koudaifudao.activity.ExchangeCoachCardActivity;
import com.brirara.koudaifudao.activity.ImageFileActivity;
import com.brirara.koudaifudao.activity.MyAccountDetailActivity;
import com.brirara.koudaifudao.activity.MyAccountIncomeDetailActivity;
import com.brirara.koudaifudao.activity.MyCouponActivity;
import com.brirara.koudaifudao.activity.MyDiamondActivity;
import com.brirara.koudaifudao.activity.RechargeActivity;
import com.brirara.koudaifudao.activity.RechargeCourseActivity;
import com.brirara.koudaifudao.activity.RedeemCodeActivity;
import com.brirara.koudaifudao.activity.RewardActivity;
import com.brirara.koudaifudao.activity.ShowOrDeleteImageActivity;
import com.brirara.koudaifudao.bean.MyAccountData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.Bimp;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.pay.PayAgent;
import com.brirara.showimg.HackyViewPager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Coach cards, course purchases, balance, rewards, coupons, images, push and receivers. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
	/**
	 * The Robolectric application, fetched again for each test; intents, shared preferences and
	 * system services are reached through it.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, including failing ones, so the next test starts with paid set to
		// false.
		setPaid(false);
	}

	/** The payment stand-in answers unpaid; only tests switch it, by reflection. */
	private static void setPaid(boolean paid) throws Exception {
		// The field is static, so setBoolean is given null as its target object.
		java.lang.reflect.Field f = PayAgent.class.getDeclaredField("paid");
		f.setAccessible(true);
		f.setBoolean(null, paid);
	}

	/** A new user (a QQ sign-in the server has not seen), signed in as the app stores one, topped up by `topup`. */
	private UserInfo freshUser(int topup) throws Exception {
		// A random openid gives a new account each time, so card, coupon and transaction lists
		// start empty for this user.
		UserInfo user = new Gson().fromJson(TestSupport.post(Config.HttpUrl + "/Account/ThirdUserLogin", "thirdFlag", "1",
				"openid", UUID.randomUUID().toString(), "nickname", "钱包测试"), UserInfo.class);
		UserInfo.WriteUserInfo(app, user.UserId);
		TableInfo.ClearnMap();
		SingletonDB.getInstance().db = KJDB.create(app, user.UserId + "", false, 6, null);
		SingletonDB.getInstance().db.save(user);
		if (topup > 0) {
			TestSupport.post(Config.HttpUrl + "/deal/recharge", "userId", "" + user.UserId, "money", "" + topup,
					"payType", "101", "orderNo", "setup" + System.nanoTime());
		}
		return user;
	}

	/**
	 * Fetches the account afresh on each call; tests read getTopup, getPresented, getQcoupon and
	 * getCcoupon from it.
	 */
	private MyAccountData wallet(UserInfo user) throws Exception {
		return new Gson().fromJson(TestSupport.post(Config.HttpUrl + "/deal/account", "userId", "" + user.UserId),
				MyAccountData.class);
	}

	private Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so calls yield the recorded
		// starts one by one, in order.
		TestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
		return next[0];
	}

	private void waitToast(final String text) throws Exception {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static View view(Activity a, int id) {
		return a.findViewById(id);
	}

	@Test
	public void redeemCodeAddsCardToList() throws Exception {
		freshUser(0);
		CoachCardActivity cards = Robolectric.buildActivity(CoachCardActivity.class).setup().get();
		// A new user has no cards, so the empty icon appears before any redeeming.
		TestSupport.waitFor(() -> view(cards, R.id.nocard_icon).getVisibility() == View.VISIBLE, 10000);
		view(cards, R.id.exchange_card).performClick();
		Intent redeem = nextStarted();
		RedeemCodeActivity r = Robolectric.buildActivity(RedeemCodeActivity.class, redeem).setup().get();
		((EditText) view(r, R.id.code_name)).setText("KD8803");
		// A known code leads to ExchangeCoachCardActivity with type 3.
		view(r, R.id.submit).performClick();
		Intent exchange = nextStarted();
		assertEquals(ExchangeCoachCardActivity.class.getName(), exchange.getComponent().getClassName());
		assertEquals(3, exchange.getExtras().getInt("type"));
		ExchangeCoachCardActivity ex = Robolectric.buildActivity(ExchangeCoachCardActivity.class, exchange).setup().get();
		view(ex, R.id.iv_submit).performClick();
		// The confirm button belongs to the dialog's own layout, so the wait also requires that
		// R.id.confirm can be found before it is clicked.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null, 10000);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// The card list of the CoachCardActivity built at the start fills to one card without that
		// screen being restarted.
		ListView list = (ListView) view(cards, R.id.lv_my_card);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
		// the same code a second time is refused
		ex.findViewById(R.id.iv_submit).performClick();
		waitToast("兑换码已被使用");
	}

	@Test
	public void unknownCodeShowsHint() throws Exception {
		freshUser(0);
		RedeemCodeActivity r = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
		((EditText) view(r, R.id.code_name)).setText("NOSUCHCODE");
		view(r, R.id.submit).performClick();
		// An unknown code only shows the hint view, and the screen stays open.
		TestSupport.waitFor(() -> view(r, R.id.hint_info).getVisibility() == View.VISIBLE, 10000);
		assertFalse(r.isFinishing());
	}

	@Test
	public void buyCardChargesTopUp() throws Exception {
		UserInfo user = freshUser(10);
		ActivityController<BuyAndPayCoachCardActivity> c = Robolectric.buildActivity(BuyAndPayCoachCardActivity.class,
				new Intent(app, BuyAndPayCoachCardActivity.class).putExtra("position", 0)).setup();
		// The screen stores the balance as a string under "money" in the mymoney preferences;
		// waiting for "10" keeps the purchase from being pressed before the balance is known.
		TestSupport.waitFor(() -> "10".equals(app.getSharedPreferences("mymoney", 0).getString("money", "")), 10000);
		view(c.get(), R.id.confirmBuyBtn).performClick();
		waitToast("购买成功");
		// Top-up goes from 10 to 6, so card 0 cost 4, and the card then appears in a new
		// CoachCardActivity.
		assertEquals(6, wallet(user).getTopup());
		CoachCardActivity cards = Robolectric.buildActivity(CoachCardActivity.class).setup().get();
		ListView list = (ListView) view(cards, R.id.lv_my_card);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
	}

	@Test
	public void courseCardListsItsCourses() throws Exception {
		freshUser(0);
		// Code KD8801 is converted on the server for the user read back from SingletonDB, without
		// going through the redeem screen.
		TestSupport.post(Config.HttpUrl + "/CommodityCard/Conversion", "userId",
				"" + SingletonDB.getInstance().db.findAll(UserInfo.class).get(0).UserId, "code", "KD8801", "platformType", "1");
		CoachCardActivity cards = Robolectric.buildActivity(CoachCardActivity.class).setup().get();
		ListView list = (ListView) view(cards, R.id.lv_my_card);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
		// Tapping rl_my_problem on the card's row opens the card's course list, which shows two
		// courses.
		list.getAdapter().getView(0, null, list).findViewById(R.id.rl_my_problem).performClick();
		Intent course = nextStarted();
		CoachCardCourseActivity cc = Robolectric.buildActivity(CoachCardCourseActivity.class, course).setup().get();
		ListView courses = (ListView) view(cc, R.id.lv_my_course);
		TestSupport.waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 2, 10000);
	}

	@Test
	public void buyCourseWithTopUp() throws Exception {
		UserInfo user = freshUser(40);
		Intent intent = new Intent(app, BuyCourseActivity.class).putExtra("courseprice", 30).putExtra("courseId", "201")
				.putExtra("tname", "李老师").putExtra("tid", 10002);
		BuyCourseActivity buy = Robolectric.buildActivity(BuyCourseActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> "40".equals(app.getSharedPreferences("mymoney", 0).getString("money", "")), 10000);
		view(buy, R.id.confirmBuyBtn).performClick();
		waitToast("购买成功");
		// Top-up 40 minus the course price 30 leaves 10.
		assertEquals(10, wallet(user).getTopup());
	}

	@Test
	public void couponBuysCourseAtTheLimit() throws Exception {
		UserInfo user = TestSupport.signIn("13800000001", "123456");
		Intent intent = new Intent(app, BuyCourseActivity.class).putExtra("courseprice", 50).putExtra("courseId", "202");
		BuyCourseActivity buy = Robolectric.buildActivity(BuyCourseActivity.class, intent).setup().get();
		// The screen writes ccounpon_money once the coupons have loaded. Only then is the coupon
		// row chosen and the course of price 50 bought, after which ccoupon reads 0.
		TestSupport.waitFor(() -> !"".equals(app.getSharedPreferences("mymoney", 0).getString("ccounpon_money", "")), 10000);
		view(buy, R.id.iv_my_course_next2).performClick();
		view(buy, R.id.confirmBuyBtn).performClick();
		waitToast("购买成功");
		assertEquals(0, wallet(user).getCcoupon());
	}

	@Test
	public void shortGiftBalanceGoesToTopUpPurchase() throws Exception {
		freshUser(0);
		Intent intent = new Intent(app, RechargeCourseActivity.class).putExtra("courseprice", 30).putExtra("courseId", "201");
		RechargeCourseActivity r = Robolectric.buildActivity(RechargeCourseActivity.class, intent).setup().get();
		// A new user's balance cannot cover the price, so payBtn is shown, and it forwards the
		// course id to BuyCourseActivity.
		assertEquals(View.VISIBLE, view(r, R.id.payBtn).getVisibility());
		view(r, R.id.payBtn).performClick();
		Intent next = nextStarted();
		assertEquals(BuyCourseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", next.getExtras().getString("courseId"));
	}

	@Test
	public void balanceAndTransactions() throws Exception {
		freshUser(25);
		MyDiamondActivity d = Robolectric.buildActivity(MyDiamondActivity.class,
				new Intent(app, MyDiamondActivity.class).putExtra("flag", false)).setup().get();
		// The screen shows the recharge of 25 as the balance. The detail list then has one
		// transaction, whose screen shows its type and the amount 25.
		TestSupport.waitFor(() -> "25".equals(((TextView) view(d, R.id.money)).getText().toString()), 10000);
		view(d, R.id.titlebar_img_menu_text).performClick();
		Intent detail = nextStarted();
		MyAccountDetailActivity list = Robolectric.buildActivity(MyAccountDetailActivity.class, detail).setup().get();
		ListView lv = (ListView) view(list, R.id.accountdetail_listview);
		TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1, 10000);
		lv.getAdapter().getView(0, null, lv).performClick();
		Intent one = nextStarted();
		MyAccountIncomeDetailActivity item = Robolectric.buildActivity(MyAccountIncomeDetailActivity.class, one).setup().get();
		assertEquals("支付宝充值", ((TextView) view(item, R.id.income_type)).getText().toString());
		assertEquals("25", ((TextView) view(item, R.id.sz_money)).getText().toString());
	}

	@Test
	public void topUpStaysUnpaid() throws Exception {
		UserInfo user = freshUser(0);
		// flag true makes MyDiamondActivity start RechargeActivity at once.
		Robolectric.buildActivity(MyDiamondActivity.class, new Intent(app, MyDiamondActivity.class).putExtra("flag", true)).setup();
		Intent recharge = nextStarted();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class, recharge.putExtra("money", 4)).setup().get();
		view(r, R.id.recharge_btn).performClick();
		// With paid false the toast is read at once, with no wait, and top-up stays 0; after
		// setPaid(true) the same button credits 4.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(0, wallet(user).getTopup());
		setPaid(true);
		view(r, R.id.recharge_btn).performClick();
		waitToast("充值成功");
		assertEquals(4, wallet(user).getTopup());
	}

	@Test
	public void rewardShowsGiftAndInviteCode() throws Exception {
		UserInfo user = freshUser(0);
		RewardActivity r = Robolectric.buildActivity(RewardActivity.class).setup().get();
		// The balance view shows the presented amount from the same account reply.
		TestSupport.waitFor(() -> ((TextView) view(r, R.id.balance)).getText().toString()
				.equals("" + wallet(user).getPresented()), 10000);
		view(r, R.id.rew_join_friend).performClick();
		TextView code = (TextView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.yaoqing);
		// The invite code is 5 followed by the user id padded to nine digits; for example, id 123
		// gives 5000000123.
		assertEquals("5" + String.format("%09d", user.UserId), code.getText().toString());
	}

	@Test
	public void couponsListed() throws Exception {
		UserInfo user = TestSupport.signIn("13800000001", "123456");
		MyAccountData w = wallet(user);
		MyCouponActivity c = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		ListView lv = (ListView) view(c, R.id.mycouponListView);
		// The coupon total is read from the server first. Zero expects the empty image, and any
		// other total must equal the list's row count.
		if (w.getQcoupon() + w.getCcoupon() == 0) {
			TestSupport.waitFor(() -> view(c, R.id.myq_img).getVisibility() == View.VISIBLE, 10000);
		} else {
			TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == w.getQcoupon() + w.getCcoupon(), 10000);
		}
	}

	/** The device's pictures, as MediaStore lists them. */
	public static class Pictures extends TestSupport.QueryProvider {
		/**
		 * Tests set this before registering the provider. Each path becomes one row in the DATA
		 * column, and the query's projection, selection and sort are ignored.
		 */
		static String[] paths = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : paths) {
				c.addRow(new Object[] { p });
			}
			return c;
		}
	}

	@Test
	public void pickImagesForAppealKeepsAddTileLast() throws Exception {
		freshUser(0);
		Pictures.paths = new String[] { "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg", "/sdcard/DCIM/d.jpg" };
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		// Bimp.drr is static, so it is cleared before the existing picture and the "@" add tile
		// are put in.
		Bimp.drr.clear();
		Bimp.drr.add("/sdcard/DCIM/old.jpg");
		Bimp.drr.add("@");
		ImageFileActivity pick = Robolectric.buildActivity(ImageFileActivity.class,
				new Intent(app, ImageFileActivity.class).putExtra("flag", "2")).setup().get();
		GridView grid = (GridView) view(pick, R.id.image_grid);
		for (int i = 0; i < 3; i++) {
			// Items are clicked by position with no view; finish then writes the choices back into
			// Bimp.drr.
			grid.performItemClick(null, i, i);
		}
		view(pick, R.id.finish_btn).performClick();
		// room for two more next to the one already there: the third tap is refused
		assertEquals(Arrays.asList("/sdcard/DCIM/old.jpg", "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "@"), Bimp.drr);
		assertTrue(pick.isFinishing());
	}

	@Test
	public void showImagesOpensAtTappedOne() throws Exception {
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
		ShowOrDeleteImageActivity show = Robolectric.buildActivity(ShowOrDeleteImageActivity.class,
				new Intent(app, ShowOrDeleteImageActivity.class).putStringArrayListExtra("origin_imgpath", paths)
						.putExtra("img_position", 2)).setup().get();
		HackyViewPager pager = (HackyViewPager) view(show, R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager holds all three paths and opens on index 2, the img_position extra.
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void chatPicturesGridOpensImage() throws Exception {
		File dir = new File(app.getFilesDir(), "chatpic");
		dir.mkdirs();
		new FileOutputStream(new File(dir, "p1.jpg")).close();
		new FileOutputStream(new File(dir, "voice.mp3")).close();
		// The folder holds one jpg and one mp3, and the grid lists only the jpg; its path is
		// stored under chatPicturePath in the "user" preferences.
		app.getSharedPreferences("user", 0).edit().putString("chatPicturePath", dir.getPath()).commit();
		MyDisplayImageActivity grid = Robolectric.buildActivity(MyDisplayImageActivity.class).setup().get();
		GridView gv = (GridView) view(grid, R.id.gridview);
		assertEquals(1, gv.getAdapter().getCount());
		gv.performItemClick(null, 0, 0);
		Intent show = nextStarted();
		assertEquals(MessageShowImageActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(new File(dir, "p1.jpg").getPath(), show.getStringExtra("path"));
		// The recorded intent is then started, to check that the viewer opens with that path.
		Robolectric.buildActivity(MessageShowImageActivity.class, show).setup();
	}

	@Test
	public void pushShowsNotificationOpeningApp() throws Exception {
		Intent push = new Intent("com.igexin.sdk.action.koudaifudao").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", "老师回答了你的问题".getBytes("UTF-8"));
		app.sendBroadcast(push);
		TestSupport.waitFor(() -> true, 100);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The receiver posts notification 1 with the payload as its text, and its content intent
		// opens AppStart.
		Notification n = shadowOf(nm).getNotification(1);
		assertNotNull(n);
		assertEquals("老师回答了你的问题", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("com.brirara.koudaifudao.activity.AppStart", open.getComponent().getClassName());
	}

	@Test
	public void phoneStateAndWechatReceivers() throws Exception {
		ShadowLog.clear();
		// The call state is set to ringing before the broadcast. The receiver then logs the
		// incoming number under the BroadcastReceiverMgr tag.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000002"));
		TestSupport.waitFor(() -> true, 100);
		assertTrue(ShadowLog.getLogsForTag("BroadcastReceiverMgr").stream()
				.anyMatch(l -> l.msg.contains("13800000002")));
		// The app has a receiver registered for the WeChat refresh action.
		assertFalse(shadowOf(app).getReceiversForIntent(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")).isEmpty());
	}
}
