/*
 * Robolectric tests that drive the app's friend and friend-circle screens against live HTTP
 * endpoints and then check the results both on the server and in the local database. setUp signs
 * up a brand-new user for every test and opens a KJDB database for that user in SingletonDB, so no
 * test sees another test's friends or posts. The helpers fall into three groups: call, json,
 * seenByMe and homePage read the server state; next and follow take started intents off the shadow
 * application's queue; waitFor polls work that finishes asynchronously. Tests that need pushed
 * notices start ReceiveMessageService and wait for an authenticated XMPP connection, and tearDown
 * releases that service.
 */
package com.brirara.koudaifudao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.activity.AddNewFriendActivity;
import com.brirara.koudaifudao.activity.AliasActivity;
import com.brirara.koudaifudao.activity.BoardPlayActivity;
import com.brirara.koudaifudao.activity.BoardPlayShareActivity;
import com.brirara.koudaifudao.activity.ComplainActivity;
import com.brirara.koudaifudao.activity.FriendCircleHomePageActivity;
import com.brirara.koudaifudao.activity.FriendCircleTextAndImageDetailActivity;
import com.brirara.koudaifudao.activity.FriendsCircleActivity;
import com.brirara.koudaifudao.activity.JoinFriendActivity;
import com.brirara.koudaifudao.activity.MainActivity;
import com.brirara.koudaifudao.activity.NearByPeopleActivity;
import com.brirara.koudaifudao.activity.SaveCoachActivity;
import com.brirara.koudaifudao.activity.SeachActivity;
import com.brirara.koudaifudao.activity.ShareChatActivity;
import com.brirara.koudaifudao.activity.SharePictureActivity;
import com.brirara.koudaifudao.activity.TelPhoneActivity;
import com.brirara.koudaifudao.activity.UserInformationActivity;
import com.brirara.koudaifudao.bean.CourseDynamicInfo;
import com.brirara.koudaifudao.bean.CoursewareDetails;
import com.brirara.koudaifudao.bean.FriendInfo;
import com.brirara.koudaifudao.bean.NearbyPeopleData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.service.ReceiveMessageService;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.brirara.koudaifudao.xmpp.XmppConnectionManager;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding friends, profiles, remarks, complaints, new-friend requests and the friend circle. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {
	/**
	 * User id of an existing account that the tests search for, befriend, profile and expect to
	 * find in the nearby list both before and after filtering by role.
	 */
	private static final int TEACHER = 10002;
	/**
	 * The Robolectric application; it is read in setUp before fresh() because fresh() stores the
	 * new user's id against it.
	 */
	private Application app;
	/**
	 * The user created for the current test; every server call made on "my" behalf passes its
	 * UserId.
	 */
	private UserInfo me;
	/**
	 * Set only by tests that need XMPP notices, so tearDown can tell whether there is a service to
	 * release.
	 */
	private ServiceController<ReceiveMessageService> service;

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		app = RuntimeEnvironment.getApplication();
		// the phone's SD card, where the circle keeps its offline copy
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Must run after the application is fetched, because fresh() writes to it and opens a
		// database through it.
		me = fresh();
	}

	@After
	public void tearDown() {
		// Most tests never start the service, so it is null here and there is nothing to unbind.
		if (service != null) {
			service.unbind().destroy();
		}
	}

	/** A new user (QQ sign-up, no friends, no posts), stored the way LoginActivity stores one. */
	private UserInfo fresh() throws Exception {
		// The openid is built from System.nanoTime(), so every run signs up a distinct account
		// instead of logging back into an earlier one.
		UserInfo u = new Gson().fromJson(call("/Account/ThirdUserLogin", "thirdFlag", "1", "openid",
				"cd" + System.nanoTime(), "type", "1", "nickname", "cd"), UserInfo.class);
		UserInfo.WriteUserInfo(app, u.UserId);
		// Resets KJDB's static TableInfo map before the per-user database is opened, so entries
		// cached while a previous test's database was open are not carried over.
		TableInfo.ClearnMap();
		// The database is named after the user id, for example "123" for user 123, which separates
		// each test's local FriendInfo and CourseDynamicInfo rows.
		SingletonDB.getInstance().db = KJDB.create(app, u.UserId + "", true, 6, null);
		u.LoginType = 1;
		// The login type is set before saving, so the stored row matches what the screens read
		// back for a QQ account.
		SingletonDB.getInstance().db.save(u);
		return u;
	}

	private static String call(String path, String... kv) throws Exception {
		// Every endpoint path is appended to Config.HttpUrl, and kv alternates parameter names
		// with their values.
		return TestSupport.post(Config.HttpUrl + path, kv);
	}

	private static Map<?, ?> json(String t) {
		// Parses into an untyped Map, so JSON numbers arrive as Double; callers read them through
		// Number.intValue().
		return new Gson().fromJson(t, Map.class);
	}

	/** The search row of another user as the server sends it to me (IsFriend, Mark). */
	private Map<?, ?> seenByMe(int other) throws Exception {
		// Searches with the other user's id as the key and takes the first row of "list"; an empty
		// result throws IndexOutOfBoundsException. IsFriend in this row is 2 once a request is
		// pending, 1 once it is agreed and 0 after deletion, as the tests assert.
		return (Map<?, ?>) ((List<?>) json(call("/friends/FuzzySearch", "userid", "" + me.UserId, "key", "" + other))
				.get("list")).get(0);
	}

	private void befriendTeacher() throws Exception {
		// My application is sent first and the teacher agrees second; an agreement with no pending
		// application would have nothing to accept.
		call("/friends/ApplyFriend151", "userid", "" + me.UserId, "friendUserId", "" + TEACHER);
		call("/friends/AgreeFriend151", "userid", "" + TEACHER, "friendUserId", "" + me.UserId);
		// Pulls the teacher's friend row into the local database, and the wait covers the time
		// before that row appears.
		FriendInfo.getFriendInfo(TEACHER, SingletonDB.getInstance().db, app);
		TestSupport.waitFor(() -> friendRows(TEACHER).size() == 1, 10000);
	}

	private static List<FriendInfo> friendRows(int uid) {
		// The id is concatenated straight into the SQL where clause, which is safe here only
		// because it is an int.
		return SingletonDB.getInstance().db.findAllByWhere(FriendInfo.class, "UserId=" + uid);
	}

	private List<?> homePage() throws Exception {
		// lookUserId is my own id, so this lists my own posts; each test posts at most once, which
		// makes get(0) the post it just created.
		return (List<?>) json(call("/FriendCircle/UserHomePage", "userid", "" + me.UserId, "lookUserId",
				"" + me.UserId)).get("list");
	}

	private Intent next() throws Exception {
		// A one-element array, because the lambda can assign only into an effectively final
		// holder.
		final Intent[] it = new Intent[1];
		TestSupport.waitFor(() -> {
			// Activities are often started from callbacks that are posted to the main thread, so
			// each poll advances the main looper by 100 ms before checking.
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			// getNextStartedActivity removes the intent from the queue, so successive next() calls
			// return the started intents in order and no intent can be read twice.
			return (it[0] = shadowOf(app).getNextStartedActivity()) != null;
		}, 15000);
		return it[0];
	}

	private <T extends Activity> T follow(Class<T> cls) throws Exception {
		Intent it = next();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// The activity is built from the very intent that was started, so its extras (for example
		// the "ID" of a profile) reach it unchanged.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	private void toast(String text) throws Exception {
		// Only the latest toast is compared, so an earlier toast with the same text would not
		// satisfy a later wait.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not its superclasses, and
		// throws NoSuchFieldException if the name is absent.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static View row(ListView list, int pos) {
		// Builds a new row view with a null convertView; it is not the view on screen, so a
		// changed label only shows on a fresh call, which is why waits call row() again.
		return list.getAdapter().getView(pos, null, list);
	}

	private UserInformationActivity profile(int uid) throws Exception {
		UserInformationActivity a = Robolectric.buildActivity(UserInformationActivity.class,
				new Intent(app, UserInformationActivity.class).putExtra("ID", uid)).setup().get();
		// The hidden progress bar is the signal that the profile has finished loading and that
		// submit_text shows its final label.
		TestSupport.waitFor(() -> a.findViewById(R.id.progressBar2).getVisibility() == View.GONE, 10000);
		return a;
	}

	private void menu(Activity a, int item) {
		a.findViewById(R.id.titlebar_img_menu).performClick();
		// Items are chosen by index: 1 opens the complaint screen and 2 asks to delete the friend,
		// as the tests that use this helper confirm.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void hubShowsInviteCodeAndCopiesIt() throws Exception {
		AddNewFriendActivity a = Robolectric.buildActivity(AddNewFriendActivity.class).setup().get();
		a.findViewById(R.id.askcode).performClick();
		TextView code = (TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.yaoqing);
		// The invite code is "5" followed by the user id padded to nine digits; user id 123 gives
		// "5000000123".
		assertEquals(String.format("5%09d", me.UserId), code.getText().toString());
		// The toast is checked right after the click with no wait, so the copy and its toast
		// happen synchronously.
		code.performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code.getText().toString(), cm.getText().toString());
	}

	@Test
	public void hubSearchWithoutKeyToasts() throws Exception {
		AddNewFriendActivity a = Robolectric.buildActivity(AddNewFriendActivity.class).setup().get();
		a.findViewById(R.id.seach_btn).performClick();
		assertEquals("请输入搜索的关键字", ShadowToast.getTextOfLatestToast());
		// An empty key must stop the hub before it opens any screen, so the start queue stays
		// empty.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void searchFindsTeacherAndSendsRequest() throws Exception {
		AddNewFriendActivity hub = Robolectric.buildActivity(AddNewFriendActivity.class).setup().get();
		type(hub, R.id.seach_edit, "" + TEACHER);
		hub.findViewById(R.id.seach_btn).performClick();
		SeachActivity a = follow(SeachActivity.class);
		ListView list = (ListView) a.findViewById(R.id.seach_list);
		// The search result arrives asynchronously; exactly one row is expected for the teacher's
		// id.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
		View row = row(list, 0);
		TextView add = (TextView) row.findViewById(R.id.btn_item_add);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		// The label is read from a newly built row, because the row view taken before the click
		// does not update.
		TestSupport.waitFor(() -> "等待验证".equals(((TextView) row(list, 0).findViewById(R.id.btn_item_add)).getText().toString()), 10000);
		// The server must now report the request as pending (2), which proves the click reached it
		// and did not just change the label.
		assertEquals(2, ((Number) seenByMe(TEACHER).get("IsFriend")).intValue());
	}

	/** The phone's contacts, as the system contacts provider hands them out. */
	public static class Contacts extends TestSupport.QueryProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			// The projection, selection and sort order are ignored, so every query returns these
			// two rows with just a name and a number column.
			MatrixCursor c = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			c.addRow(new Object[] { "Wang", "+86 138 0000 0009" });
			c.addRow(new Object[] { "Fax", "010-1234" });
			return c;
		}
	}

	@Test
	public void contactsInvitedBySms() throws Exception {
		// Registers the fake provider under the contacts authority so that TelPhoneActivity's
		// phone query resolves to it.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		AddNewFriendActivity hub = Robolectric.buildActivity(AddNewFriendActivity.class).setup().get();
		hub.findViewById(R.id.telphone).performClick();
		TelPhoneActivity a = follow(TelPhoneActivity.class);
		ListView list = (ListView) a.findViewById(R.id.phone_list);
		// Of the two contacts only one is listed; the "010-1234" entry does not appear.
		assertEquals(1, list.getAdapter().getCount());
		row(list, 0).findViewById(R.id.phone_btn).performClick();
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The listed number is sent with its "+86" prefix and spaces removed: "+86 138 0000 0009"
		// becomes "13800000009".
		assertEquals("smsto:13800000009", sms.getDataString());
		// The SMS body carries the share link with a "3" code, for example "3000000123" for user
		// 123, unlike the "5" code shown in the hub.
		assertTrue(sms.getStringExtra("sms_body").contains(Config.ShareHttpUrl + String.format("3%09d", me.UserId)));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void nearbyListsPeopleAndFiltersTeachers() throws Exception {
		AddNewFriendActivity hub = Robolectric.buildActivity(AddNewFriendActivity.class).setup().get();
		hub.findViewById(R.id.near).performClick();
		NearByPeopleActivity a = follow(NearByPeopleActivity.class);
		ListView list = (ListView) a.findViewById(R.id.nearby);
		TestSupport.waitFor(() -> list.getAdapter() != null, 10000);
		// The full result is read from the adapter's private mlist, because the list view only
		// builds the rows that are visible.
		List<NearbyPeopleData> all = (List<NearbyPeopleData>) field(list.getAdapter(), "mlist");
		assertTrue(all.stream().anyMatch(p -> p.Userid == TEACHER));
		// The unfiltered list must contain a role-1 user, otherwise the filter check below would
		// pass without removing anything.
		assertTrue(all.stream().anyMatch(p -> p.UserRole == 1));
		a.findViewById(R.id.shaixuan).performClick();
		// Filter item 1 keeps only users with role 2 or 4; the teacher's account must survive the
		// filter.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		List<NearbyPeopleData> shown = (List<NearbyPeopleData>) field(list.getAdapter(), "mlist");
		assertTrue(shown.stream().anyMatch(p -> p.Userid == TEACHER));
		assertTrue(shown.stream().allMatch(p -> p.UserRole == 2 || p.UserRole == 4));
	}

	@Test
	public void friendRequestArrivesAndIsAgreed() throws Exception {
		service = Robolectric.buildService(ReceiveMessageService.class).create().bind();
		// The wait holds until the XMPP session is authenticated, so the teacher's application is
		// sent while the service is listening and its notice lands as a local FriendInfo row.
		TestSupport.waitFor(() -> XmppConnectionManager.getInstance().getConnection() != null
				&& XmppConnectionManager.getInstance().getConnection().isAuthenticated(), 15000);
		call("/friends/ApplyFriend151", "userid", "" + TEACHER, "friendUserId", "" + me.UserId);
		TestSupport.waitFor(() -> friendRows(TEACHER).size() == 1, 15000);
		JoinFriendActivity list = Robolectric.buildActivity(JoinFriendActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.seach_list);
		// The new-friend list is built from that local row, so it already has its single entry
		// when setup returns, without a wait.
		assertEquals(1, lv.getAdapter().getCount());
		row(lv, 0).performClick();
		UserInformationActivity a = follow(UserInformationActivity.class);
		// The button label switches to the accept text only after the profile has loaded as a
		// pending request.
		TestSupport.waitFor(() -> "验证通过".equals(((TextView) a.findViewById(R.id.submit_text)).getText().toString()), 10000);
		a.findViewById(R.id.perfect_submit).performClick();
		// Accepting sends the user back to MainActivity, and that intent is the next one started.
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(1, ((Number) seenByMe(TEACHER).get("IsFriend")).intValue());
		// The accepted state must be recorded both on the server (IsFriend 1) and in the local
		// row.
		assertEquals(1, friendRows(TEACHER).get(0).IsFriend);
	}

	@Test
	public void bottomBarBadgesAndFriendsPage() throws Exception {
		// MainActivity is created before the service, so its views and receivers already exist
		// when the notices arrive.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		service = Robolectric.buildService(ReceiveMessageService.class).create().bind();
		TestSupport.waitFor(() -> XmppConnectionManager.getInstance().getConnection() != null
				&& XmppConnectionManager.getInstance().getConnection().isAuthenticated(), 15000);
		// two users agree to my requests: their 802 notices fill the 好友 page
		for (int friend : new int[] { TEACHER, 10004 }) {
			call("/friends/ApplyFriend151", "userid", "" + me.UserId, "friendUserId", "" + friend);
			call("/friends/AgreeFriend151", "userid", "" + friend, "friendUserId", "" + me.UserId);
		}
		main.findViewById(R.id.bottombar_content2).performClick();
		ListView list = (ListView) main.findViewById(R.id.friend_list);
		// The friends page fills as the two agree notices are handled, so the count is polled
		// until both rows are present.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 15000);
		// The item at position 1 is clicked, and the profile it opens must receive that row's
		// UserId as its "ID" extra.
		list.performItemClick(list, 1, 1);
		Intent it = next();
		assertEquals(UserInformationActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(((FriendInfo) list.getAdapter().getItem(1)).UserId, it.getIntExtra("ID", 0));
		// A third account applies to me, and this is what should light both the tab badge and the
		// new-friend dot.
		call("/friends/ApplyFriend151", "userid", "10001", "friendUserId", "" + me.UserId);
		View badge = main.findViewById(R.id.friend_icon_not), dot = main.findViewById(R.id.new_friend_icon_img);
		TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE && dot.getVisibility() == View.VISIBLE, 15000);
		main.findViewById(R.id.new_friend_layout).performClick();
		// Opening the new-friend entry hides the tab badge at once, before the join list activity
		// is taken off the queue.
		assertEquals(View.GONE, badge.getVisibility());
		JoinFriendActivity join = follow(JoinFriendActivity.class);
		assertEquals(1, ((ListView) join.findViewById(R.id.seach_list)).getAdapter().getCount());
		// The remaining clicks each start one screen, checked in click order through next().
		main.findViewById(R.id.serch_img).performClick();
		assertEquals(AddNewFriendActivity.class.getName(), next().getComponent().getClassName());
		main.findViewById(R.id.save_kdfd_layout).performClick();
		assertEquals(SaveCoachActivity.class.getName(), next().getComponent().getClassName());
		// a course notice (561) lights the 我 tab's badge
		CourseDynamicInfo news = new CourseDynamicInfo();
		news.newsType = "561";
		SingletonDB.getInstance().db.save(news);
		// Type 3 on this broadcast action makes MainActivity check for unread course notices;
		// idling the looper lets the receiver run before the badge is asserted.
		app.sendBroadcast(new Intent("com.brirara.classcirle.service.XmppReceiverMessage").putExtra("type", 3));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_icon).getVisibility());
	}

	@Test
	public void profileAppliesAsFriend() throws Exception {
		UserInformationActivity a = profile(TEACHER);
		// A stranger's profile offers the invite-friend label, unlike the label that
		// profileDeletesFriend expects for a friend.
		assertEquals("邀请好友", ((TextView) a.findViewById(R.id.submit_text)).getText().toString());
		a.findViewById(R.id.perfect_submit).performClick();
		toast("等待验证");
		// The toast only confirms the UI reacted; IsFriend 2 shows that the server holds the
		// pending request.
		assertEquals(2, ((Number) seenByMe(TEACHER).get("IsFriend")).intValue());
	}

	@Test
	public void profileDeletesFriend() throws Exception {
		befriendTeacher();
		UserInformationActivity a = profile(TEACHER);
		assertEquals("邀请辅导", ((TextView) a.findViewById(R.id.submit_text)).getText().toString());
		// Item 2 opens a confirmation dialog, and the deletion happens only after its positive
		// button is pressed.
		menu(a, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> a.isFinishing(), 10000);
		assertEquals(0, ((Number) seenByMe(TEACHER).get("IsFriend")).intValue());
		// Deletion must clear both sides: the server reports 0 and the local friend row is gone.
		assertEquals(0, friendRows(TEACHER).size());
	}

	@Test
	public void remarkSavedOnServerAndLocally() throws Exception {
		befriendTeacher();
		UserInformationActivity p = profile(TEACHER);
		p.findViewById(R.id.edit_img).performClick();
		AliasActivity a = follow(AliasActivity.class);
		// The same remark must reach the server's Mark field and the local Alias column.
		type(a, R.id.alias, "Li");
		a.findViewById(R.id.submit).performClick();
		TestSupport.waitFor(() -> a.isFinishing(), 10000);
		assertEquals("Li", seenByMe(TEACHER).get("Mark"));
		assertEquals("Li", friendRows(TEACHER).get(0).Alias);
	}

	@Test
	public void complaintSentFromProfileMenu() throws Exception {
		befriendTeacher();
		menu(profile(TEACHER), 1);
		ComplainActivity a = follow(ComplainActivity.class);
		a.findViewById(R.id.submit).performClick();
		// An empty complaint toasts synchronously, with no wait and without leaving the screen.
		assertEquals("请填写投诉内容", ShadowToast.getTextOfLatestToast());
		type(a, R.id.content, "spam");
		a.findViewById(R.id.submit).performClick();
		toast("投诉成功");
		// The activity finishes after a successful send, which follows the success toast.
		assertTrue(a.isFinishing());
	}

	/** Taps the like button of the feed's first post, then an item of the popup it opens. */
	private void popup(FriendsCircleActivity a, ListView list, int item) throws Exception {
		// Position 1 is the post; with a single post the adapter reports a count of 2, so position
		// 0 is not a post row.
		list.getAdapter().getView(1, null, list).findViewById(R.id.test_friends_c_share_comments_praise).performClick();
		// The popup is shown through the main looper, so the looper is idled before its private
		// titlePopup is read.
		shadowOf(Looper.getMainLooper()).idle();
		((PopupWindow) field(a, "titlePopup")).getContentView().findViewById(item).performClick();
	}

	@Test
	public void feedLikesAndComments() throws Exception {
		// Creates a type-4 post for me and keeps its id, so the comment can later be matched to
		// this exact post.
		int fid = ((Number) json(call("/FriendCircle/FriendCircle_Add", "userid", "" + me.UserId, "type", "4",
				"Info", "hello[]")).get("FriendCircleId")).intValue();
		FriendsCircleActivity a = Robolectric.buildActivity(FriendsCircleActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.friendscircleListView);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
		popup(a, list, R.id.zan_layouts);
		// A like is checked on the server by polling the post's Likes list until one entry
		// appears.
		TestSupport.waitFor(() -> ((List<?>) ((Map<?, ?>) homePage().get(0)).get("Likes")).size() == 1, 10000);
		popup(a, list, R.id.comm_layout);
		a.findViewById(R.id.button1).performClick();
		// An empty comment toasts at once and sends nothing.
		assertEquals("请输入评论内容哦", ShadowToast.getTextOfLatestToast());
		type(a, R.id.bottom_input, "nice");
		a.findViewById(R.id.button1).performClick();
		toast("评论成功");
		Map<?, ?> post = (Map<?, ?>) homePage().get(0);
		// The post is matched by id, so the comment found is known to belong to the post that was
		// created here.
		assertEquals(fid, ((Number) post.get("FriendCircleId")).intValue());
		assertEquals("nice", ((Map<?, ?>) ((List<?>) post.get("Comments")).get(0)).get("Comment"));
	}

	@Test
	public void teacherOpensASharedCourseFromTheFeed() throws Exception {
		// The role is changed in the local database before the feed is built, so the feed opens
		// the course as a role-2 user.
		me.UserRole = 2;
		SingletonDB.getInstance().db.update(me);
		call("/FriendCircle/FriendCircle_Add", "userid", "" + me.UserId, "type", "5", "Info", "[a.png]三角形全等$$好课",
				"contentID", "201");
		FriendsCircleActivity a = Robolectric.buildActivity(FriendsCircleActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.friendscircleListView);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
		// Clicking the post's video area starts the course screen with the post's contentID as
		// "cid" and "0" as "rid", both as strings.
		list.getAdapter().getView(1, null, list).findViewById(R.id.video_layout).performClick();
		Intent course = next();
		assertEquals("201", course.getExtras().getString("cid"));
		assertEquals("0", course.getExtras().getString("rid"));
	}

	@Test
	public void homePageOpensPostAndDeletesIt() throws Exception {
		call("/FriendCircle/FriendCircle_Add", "userid", "" + me.UserId, "type", "4", "Info", "mine[]");
		Intent it = new Intent(app, FriendCircleHomePageActivity.class).putExtra("currentUserId", me.UserId)
				.putExtra("otherUserId", me.UserId);
		FriendCircleHomePageActivity a = Robolectric.buildActivity(FriendCircleHomePageActivity.class, it).setup().get();
		ListView list = (ListView) field(a, "lstv");
		// Both conditions are needed: the adapter can report rows such as headers before listData
		// holds the one post.
		TestSupport.waitFor(() -> list.getAdapter().getCount() >= 1 && ((List<?>) field(a, "listData")).size() == 1, 10000);
		// Skips header views, so the row taken is the first day group, and its first child inside
		// item_list is the post.
		View day = row(list, list.getHeaderViewsCount());
		((android.view.ViewGroup) day.findViewById(R.id.item_list)).getChildAt(0).performClick();
		FriendCircleTextAndImageDetailActivity d = follow(FriendCircleTextAndImageDetailActivity.class);
		ListView dl = (ListView) field(d, "text_image");
		row(dl, 0).findViewById(R.id.test_share_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only after the confirmation does the server drop the post, so the wait ends when my home
		// page is empty.
		TestSupport.waitFor(() -> homePage().isEmpty(), 10000);
	}

	private Map<?, ?> courseware() throws Exception {
		// Creates a courseware entry owned by me and returns the server's JSON map, which includes
		// CoursewareId.
		return json(call("/Courseware/Create", "userId", "" + me.UserId, "title", "Board", "description", "d",
				"imgUrl", "http://upload.example/files/b.png", "resourceUrl", "http://upload.example/files/b.mp3"));
	}

	@Test
	public void boardPostLikedAndDeleted() throws Exception {
		int cid = ((Number) courseware().get("CoursewareId")).intValue();
		BoardPlayActivity a = Robolectric.buildActivity(BoardPlayActivity.class,
				new Intent(app, BoardPlayActivity.class).putExtra("objId", cid)).setup().get();
		TextView title = (TextView) a.findViewById(R.id.textv_title_name);
		// A title reading "Board" shows that the details have loaded, so the heart and menu
		// buttons act on a known item.
		TestSupport.waitFor(() -> "Board".equals(title.getText().toString()), 10000);
		a.findViewById(R.id.heart).performClick();
		TestSupport.waitFor(() -> ((List<?>) json(call("/courseware/CoursewareDetails", "coursewareId", "" + cid))
				.get("Likes")).size() == 1, 10000);
		a.findViewById(R.id.title_nameright_ibtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> a.isFinishing(), 10000);
		// Once the courseware is deleted the details endpoint returns the literal body "null".
		assertEquals("null", call("/courseware/CoursewareDetails", "coursewareId", "" + cid));
	}

	@Test
	public void deletedBoardPostToasts() throws Exception {
		BoardPlayActivity a = Robolectric.buildActivity(BoardPlayActivity.class,
				new Intent(app, BoardPlayActivity.class).putExtra("objId", 1)).setup().get();
		toast("板书已被删除");
		assertTrue(a.isFinishing());
	}

	@Test
	public void textPostPublishedFromFeedMenu() throws Exception {
		FriendsCircleActivity feed = Robolectric.buildActivity(FriendsCircleActivity.class).setup().get();
		feed.findViewById(R.id.titlebar_img_menu).performClick();
		// Item 1 of the feed menu opens the text-and-picture composer.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		SharePictureActivity a = follow(SharePictureActivity.class);
		a.findViewById(R.id.share_btn).performClick();
		// Without text or a picture the composer toasts and publishes nothing.
		assertEquals("请输入文字或选择照片", ShadowToast.getTextOfLatestToast());
		type(a, R.id.share_edit, "first post");
		a.findViewById(R.id.share_btn).performClick();
		toast("分享成功");
		Map<?, ?> post = (Map<?, ?>) homePage().get(0);
		assertEquals(4, ((Number) post.get("DynamicType")).intValue());
		// startsWith is used so that the check still holds if the stored comment carries anything
		// after the typed text.
		assertTrue(((String) post.get("Comment")).startsWith("first post"));
	}

	@Test
	public void boardSharedAsCourseware() throws Exception {
		Intent it = new Intent(app, BoardPlayShareActivity.class).putExtra("videoUrl", "http://upload.example/files/v.mp3")
				.putExtra("imageUrl", "http://upload.example/files/v.png").putExtra("ChatId", "0");
		BoardPlayShareActivity a = Robolectric.buildActivity(BoardPlayShareActivity.class, it).setup().get();
		a.findViewById(R.id.submit).performClick();
		// Validation runs in a fixed order: the title is checked first, and the grade only after
		// the title and introduction are filled.
		assertEquals("标题是必须填写的", ShadowToast.getTextOfLatestToast());
		type(a, R.id.headings, "Fractions");
		type(a, R.id.introduction, "how to add");
		a.findViewById(R.id.submit).performClick();
		assertEquals("请选择学段", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.grade).performClick();
		// Item 6 of the grade dialog is picked; any pick satisfies the check that blocked the
		// previous submit.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		a.findViewById(R.id.submit).performClick();
		toast("分享成功");
		Map<?, ?> post = (Map<?, ?>) homePage().get(0);
		// A board shared this way is stored as a type-1 post, and its CoursewareInfo carries the
		// typed title.
		assertEquals(1, ((Number) post.get("DynamicType")).intValue());
		assertEquals("Fractions", ((Map<?, ?>) post.get("CoursewareInfo")).get("Title"));
	}

	@Test
	public void boardSharedToCircleFromItsPage() throws Exception {
		// Reads the courseware back from the details endpoint, so the extras passed to the share
		// screen match the server's record.
		CoursewareDetails c = new Gson().fromJson(call("/courseware/CoursewareDetails", "coursewareId",
				"" + ((Number) courseware().get("CoursewareId")).intValue()), CoursewareDetails.class);
		Intent it = new Intent(app, ShareChatActivity.class).putExtra("type", 2).putExtra("comment", c.Title)
				.putExtra("imgurl", c.ImgUrl).putExtra("Courseware", c);
		ShareChatActivity a = Robolectric.buildActivity(ShareChatActivity.class, it).setup().get();
		a.findViewById(R.id.icon_share).performClick();
		toast("分享成功");
		Map<?, ?> post = (Map<?, ?>) homePage().get(0);
		// Sharing from the board page creates a type-2 post whose ObjectId points at the
		// courseware.
		assertEquals(2, ((Number) post.get("DynamicType")).intValue());
		assertEquals(c.CoursewareId, ((Number) post.get("ObjectId")).intValue());
	}

	@Test
	public void feedCachedForAnOfflineStart() throws Exception {
		// a fresh card, with no koudai folder on it yet
		new java.io.File(Environment.getExternalStorageDirectory(), "koudai").delete();
		// One post gives the online feed an adapter count of 2, the same count the offline copy
		// must reproduce.
		call("/FriendCircle/FriendCircle_Add", "userid", "" + me.UserId, "type", "4", "Info", "cached[]");
		ListView online = (ListView) Robolectric.buildActivity(FriendsCircleActivity.class).setup().get()
				.findViewById(R.id.friendscircleListView);
		// The first feed instance loads online and, through that load, writes the copy to the
		// card.
		TestSupport.waitFor(() -> online.getAdapter().getCount() == 2, 10000);
		// Clearing the active network makes the second instance start offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListView offline = (ListView) Robolectric.buildActivity(FriendsCircleActivity.class).setup().get()
				.findViewById(R.id.friendscircleListView);
		// Checked without any wait, so the offline feed fills from the stored copy during setup.
		assertEquals(2, offline.getAdapter().getCount());
	}
}
