/*
 * Drives the app's learning screens under Robolectric and checks started intents, toasts, list
 * counts and the server's replies. Each test first makes its user: student() signs in a new
 * third-party account, records its id and opens a per-user KJDB database in SingletonDB, and
 * enrolled() also buys course 201; teacher tests sign in through TestSupport.signIn instead.
 * Screens backed by a WebView are driven by firing onPageFinished by hand and then calling the
 * page's "app" JavaScript bridge by reflection. Results arrive asynchronously, so each check polls
 * with waitFor for up to ten seconds. Static fields such as studyStautes and Bimp.drr keep their
 * values between tests, so tests that depend on them set them first.
 */
package com.brirara.koudaifudao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirara.clrle.Config;
import com.brirara.koudaifudao.activity.AlreadyDoneAnswerSheetActivity;
import com.brirara.koudaifudao.activity.AnswerSheetActivity;
import com.brirara.koudaifudao.activity.AppealActivity;
import com.brirara.koudaifudao.activity.BuyCourseActivity;
import com.brirara.koudaifudao.activity.CommitTestList;
import com.brirara.koudaifudao.activity.MyCollectActivity;
import com.brirara.koudaifudao.activity.MyCourseActivity;
import com.brirara.koudaifudao.activity.MyCourseSeriesActivity;
import com.brirara.koudaifudao.activity.MyQuestionnaire;
import com.brirara.koudaifudao.activity.ShareMoreToCoachFriendActivity;
import com.brirara.koudaifudao.activity.SpecialTrainAlreadyPracticeDetailActivity1;
import com.brirara.koudaifudao.activity.SpecialTrainCourseActivity;
import com.brirara.koudaifudao.activity.SpecialTrainCourseDetailActivity;
import com.brirara.koudaifudao.activity.SpecialTrainPracticeDetailActivity;
import com.brirara.koudaifudao.activity.SpecialTrainSpeakListActivity;
import com.brirara.koudaifudao.activity.StudyingCourseList;
import com.brirara.koudaifudao.activity.TeacherExplainActivity;
import com.brirara.koudaifudao.activity.TeacherRemarkActivity;
import com.brirara.koudaifudao.activity.TeacherRemarkSpecialTrainPracticeDetailActivity;
import com.brirara.koudaifudao.activity.TeacherSpecialTrainPracticeDetailActivity;
import com.brirara.koudaifudao.activity.TeachingResourceActivity;
import com.brirara.koudaifudao.activity.TopicSquareActivity;
import com.brirara.koudaifudao.activity.TopicSquareDetailActivity;
import com.brirara.koudaifudao.activity.TopicTrainPracticeDetailActivity;
import com.brirara.koudaifudao.bean.QuestionnaireData;
import com.brirara.koudaifudao.bean.StudyingCourseData;
import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.ui.fragment.DoHomeworkFragment;
import com.brirara.koudaifudao.utils.Bimp;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Special-training courses, lectures, practice, teachers' explanations and remarks, topics, resources, favourites, question slips. */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {
	/**
	 * The Robolectric application, fetched again in setUp for every test; intents are built on it
	 * and its shadow records which activities were started.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Runs first in every test, before the application is fetched; every post below goes
		// through TestSupport to Config.HttpUrl.
		TestSupport.servers();
		app = RuntimeEnvironment.getApplication();
	}

	/** A new student (a QQ sign-in the server has not seen), stored as the app stores the signed-in user. */
	private UserInfo student(int topup) throws Exception {
		// The openid is a new random UUID on each call, so the server sees a new account with no
		// purchases, answers or collections left by earlier tests.
		UserInfo user = new Gson().fromJson(post("/Account/ThirdUserLogin", "thirdFlag", "1", "openid",
				UUID.randomUUID().toString(), "nickname", "学习测试"), UserInfo.class);
		UserInfo.WriteUserInfo(app, user.UserId);
		// TableInfo's map is cleared before KJDB.create opens a database named after this user's
		// id, and the user is then saved into it.
		TableInfo.ClearnMap();
		SingletonDB.getInstance().db = KJDB.create(app, user.UserId + "", false, 6, null);
		SingletonDB.getInstance().db.save(user);
		// A top-up of zero or less skips the recharge; a positive one is posted with an order
		// number built from System.nanoTime, so each recharge carries a different number.
		if (topup > 0) {
			post("/deal/recharge", "userId", "" + user.UserId, "money", "" + topup, "payType", "101", "orderNo",
					"setup" + System.nanoTime());
		}
		return user;
	}

	/** A student who bought course 201 (topics 301, 302). */
	private UserInfo enrolled() throws Exception {
		// The top-up of 30 pays for course 201, which courseDetailCollectsAndBuys shows is priced
		// at 30.
		UserInfo user = student(30);
		post("/course/buy", "userId", "" + user.UserId, "courseId", "201", "buyType", "1", "platformType", "1");
		return user;
	}

	/**
	 * Answers both questions of topic 302: 3021 is a single choice set to the given option, and
	 * 3022 is a text answer; practiceAndSubmitAnswerSheet shows that option C on 3021 is marked
	 * correct.
	 */
	private void answer302(UserInfo user, String option) throws Exception {
		post("/topic/newanswer", "userId", "" + user.UserId, "topicId", "302", "content",
				"{\"items\":[{\"id\":\"3021\",\"type\":1,\"answer\":{\"option\":\"" + option + "\"}},"
						+ "{\"id\":\"3022\",\"type\":3,\"answer\":{\"text\":\"相等\"}}]}");
	}

	/**
	 * Adds Config.HttpUrl in front of the path and passes the alternating keys and values through
	 * unchanged. For example, post("/course/buy", "userId", "7") sends userId=7. The reply body
	 * comes back as a string.
	 */
	private static String post(String path, String... kv) throws Exception {
		return TestSupport.post(Config.HttpUrl + path, kv);
	}

	/**
	 * Every wait in this class shares the same ten-second limit.
	 */
	private static void waitFor(Callable<Boolean> cond) throws Exception {
		TestSupport.waitFor(cond, 10000);
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each call hands back
	 * the next recorded start in order; the one-element array carries the intent out of the
	 * lambda.
	 */
	private Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Only the latest toast is compared, so a matching toast that a later one has covered does not
	 * end the wait.
	 */
	private static void waitToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * setup() takes the activity through create, start, post-create, resume and visible before the
	 * instance is returned.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private Intent intent(Class<?> cls) {
		return new Intent(app, cls);
	}

	/**
	 * Walks from the object's class up through its superclasses to the first class that declares
	 * the name, opening private fields as it goes. NoSuchFieldException is thrown only once the
	 * chain is used up.
	 */
	private static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Tells the page's client the page has loaded, as the WebView does once the asset is read. */
	private static void pageLoaded(WebView w) {
		// The last URL loaded into the WebView is passed on, so the client receives the same
		// address the activity asked for.
		shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
	}

	/** Calls a method of the "app" object the page's JavaScript reaches. */
	private static void js(WebView w, String method, Object... args) throws Exception {
		// A method is called only when its name and argument count both match, and it must carry
		// @JavascriptInterface, so the test fails if the page could not really reach it. When
		// overloads share a count, the first one found is used.
		Object bridge = shadowOf(w).getJavascriptInterface("app");
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				assertTrue(m.isAnnotationPresent(android.webkit.JavascriptInterface.class));
				m.setAccessible(true);
				m.invoke(bridge, args);
				return;
			}
		}
		throw new NoSuchMethodException(method);
	}

	private static void waitScript(final WebView w, final String function) throws Exception {
		// The activity talks to the page by loading a "javascript:name(" URL, so this prefix shows
		// the function was called. String.valueOf turns a missing URL into "null" instead of
		// throwing.
		waitFor(() -> String.valueOf(shadowOf(w).getLastLoadedUrl()).startsWith("javascript:" + function + "("));
	}

	private static ListView pullList(Activity a, int id) {
		// The pull-to-refresh wrapper holds the real ListView, and the counts are read from that
		// list's adapter.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static void waitCount(final android.widget.AdapterView<?> list, final int n) throws Exception {
		// The wait ends only on an exact count, and only after an adapter is set; a list that
		// already holds more than n rows never matches.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	/** The view the pager's adapter made for a page. */
	private static View page(ViewPager pager, int i) throws Exception {
		// Reads the pager adapter's mList field, the page views it keeps, so a page's controls can
		// be reached without instantiating it through the pager.
		return (View) ((java.util.List<?>) field(pager.getAdapter(), "mList")).get(i);
	}

	private static void waitPages(final ViewPager pager, final int n) throws Exception {
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == n);
	}

	@Test
	public void courseListFiltersByType() throws Exception {
		// The student needs no balance, since the course list does not depend on purchases.
		student(0);
		SpecialTrainCourseActivity a = start(SpecialTrainCourseActivity.class, intent(SpecialTrainCourseActivity.class));
		ListView list = pullList(a, R.id.special_listview);
		// a student with no grade sees the 初中 courses: the series and three courses
		waitCount(list, 4);
		// The screen sets its popup field only after it has started, so the test waits for the
		// field before opening the type menu.
		waitFor(() -> field(a, "selectTypePopupWindow") != null);
		a.findViewById(R.id.select_specialtype).performClick();
		PopupWindow types = (PopupWindow) field(a, "selectTypePopupWindow");
		((ListView) types.getContentView()).performItemClick(null, 1, 1);
		// Position 1 of the type menu leaves one course, and the screen's type label shows that
		// type's name wrapped in quotes.
		waitCount(list, 1);
		assertEquals("\"同步课堂\"", ((android.widget.TextView) a.findViewById(R.id.screen_type)).getText().toString());
	}

	@Test
	public void allOfAKnowledgePointTakesItsChildren() throws Exception {
		student(0);
		SpecialTrainCourseActivity a = start(SpecialTrainCourseActivity.class, intent(SpecialTrainCourseActivity.class));
		ListView list = pullList(a, R.id.special_listview);
		waitCount(list, 4);
		// Both popup fields are filled by the screen after start, so both must be non-null before
		// the knowledge menu is opened.
		waitFor(() -> field(a, "selectKnowledgePopupWindow") != null && field(a, "selectTypePopupWindow") != null);
		a.findViewById(R.id.select_specialknowledge).performClick();
		// The popup holds two lists side by side: child 0 is the parent knowledge points and child
		// 1 the entries under the chosen parent, with "全部" at position 0.
		LinearLayout lists = (LinearLayout) ((PopupWindow) field(a, "selectKnowledgePopupWindow")).getContentView();
		((ListView) lists.getChildAt(0)).performItemClick(null, 1, 1);
		// "全部" under 几何: the triangle and circle courses and the geometry series
		((ListView) lists.getChildAt(1)).performItemClick(null, 0, 0);
		waitCount(list, 3);
		// back clears the knowledge filter, which is static, for the next course list
		a.findViewById(R.id.titlebar_img_back).performClick();
	}

	@Test
	public void courseDetailCollectsAndBuys() throws Exception {
		UserInfo user = student(0);
		SpecialTrainCourseDetailActivity a = start(SpecialTrainCourseDetailActivity.class,
				intent(SpecialTrainCourseDetailActivity.class).putExtra("cid", "201").putExtra("rid", "0"));
		// The page gets its data only after pageLoaded fires. A loaded URL that contains
		// unreadShowTeacher shows the data was pushed, and only then are bridge calls made.
		WebView w = (WebView) a.findViewById(R.id.wv_test);
		pageLoaded(w);
		waitFor(() -> String.valueOf(shadowOf(w).getLastLoadedUrl()).contains("unreadShowTeacher"));
		js(w, "didCollect");
		// Collecting is confirmed on the server, by polling this user's collection list until it
		// contains fromId 201.
		waitFor(() -> post("/collection/list", "userId", "" + user.UserId).contains("\"fromId\": \"201\""));
		js(w, "didBuyCourse");
		// The bridge only opens BuyCourseActivity here; the price 30 and the course id travel as
		// extras.
		Intent buy = nextStarted();
		assertEquals(BuyCourseActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(30, buy.getExtras().getInt("courseprice"));
		assertEquals("201", buy.getExtras().getString("courseId"));
	}

	@Test
	public void lectureCommentNeedsMoreThanSixCharacters() throws Exception {
		UserInfo user = enrolled();
		// lecture() takes the same path as a tap in the course page. For a student who bought the
		// course, the intent it returns carries studyIt set to 1.
		Intent lecture = lecture("201", "301", "0");
		assertEquals(1, lecture.getExtras().getInt("studyIt"));
		SpecialTrainSpeakListActivity a = start(SpecialTrainSpeakListActivity.class, lecture);
		// Index "0" gives the title 第1讲, one higher than the index.
		assertEquals("第1讲", ((android.widget.TextView) a.findViewById(R.id.titlebar_text_title)).getText().toString());
		WebView w = (WebView) a.findViewById(R.id.wv_test);
		pageLoaded(w);
		waitScript(w, "_init");
		// a link in the lecture's content opens outside the page that holds the app's bridge
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://www.example.com/");
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		// The WebView's last URL is still the script call carrying the lecture's title, not the
		// outside link.
		assertTrue(shadowOf(w).getLastLoadedUrl().contains("全等的判定"));
		EditText edit = (EditText) a.findViewById(R.id.edit_text);
		edit.setText("讲得好");
		// The three-character text is refused with the "more than 6 characters" toast; the longer
		// text that follows is accepted.
		a.findViewById(R.id.topiccomment_but).performClick();
		waitToast("必须大于6个字符");
		edit.setText("这一讲讲得很清楚，谢谢老师");
		a.findViewById(R.id.topiccomment_but).performClick();
		waitToast("评论成功");
		// The comment is read back from the server's comment list for topic 301.
		assertTrue(post("/topic/comment", "userId", "" + user.UserId, "topicId", "301").contains("谢谢老师"));
		// a student's "studying" link lists the course's students
		js(w, "didSelectedUser", 0, 0);
		// Robolectric only records the start, so the test builds StudyingCourseList from the
		// recorded intent itself.
		StudyingCourseList studying = start(StudyingCourseList.class, nextStarted());
		ListView students = (ListView) studying.findViewById(R.id.special_listview);
		waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() > 0);
	}

	/** The lecture page of a course, as the course page opens it for its topic at an index. */
	private Intent lecture(String courseId, String topicId, String index) throws Exception {
		// A new course page is built on every call and must receive its data, shown by
		// unreadShowTeacher, before didSelectedTopicItem is called with the topic id and index as
		// strings.
		SpecialTrainCourseDetailActivity detail = start(SpecialTrainCourseDetailActivity.class,
				intent(SpecialTrainCourseDetailActivity.class).putExtra("cid", courseId).putExtra("rid", "0"));
		WebView dw = (WebView) detail.findViewById(R.id.wv_test);
		pageLoaded(dw);
		waitFor(() -> String.valueOf(shadowOf(dw).getLastLoadedUrl()).contains("unreadShowTeacher"));
		js(dw, "didSelectedTopicItem", topicId, index);
		return nextStarted();
	}

	@Test
	public void freeLectureAsksBeforeStudying() throws Exception {
		// This student has bought nothing, so lecture 305 of course 204 is opened without a
		// purchase.
		student(0);
		SpecialTrainSpeakListActivity a = start(SpecialTrainSpeakListActivity.class, lecture("204", "305", "0"));
		WebView w = (WebView) a.findViewById(R.id.wv_test);
		// the page's script calls the bridge on a thread of its own
		Exception[] failed = new Exception[1];
		// The bridge call runs on its own thread, which the test joins. Any exception is kept in
		// failed so the test thread can assert that none was thrown.
		Thread page = new Thread(() -> {
			try {
				js(w, "onclickApplyCircle");
			} catch (Exception e) {
				failed[0] = e;
			}
		});
		page.start();
		page.join();
		assertTrue(failed[0] == null);
		// The screen then shows an AlertDialog, and pressing its positive button makes a second
		// WebView, wv_test1, appear.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.findViewById(R.id.wv_test1) != null);
	}

	@Test
	public void partlyAnsweredLectureShowsItsMarks() throws Exception {
		UserInfo user = enrolled();
		// Only question 3021 is answered, so 3022 stays open; the lecture at index "1" then sends
		// the page an unreadShowStudent call.
		post("/topic/newanswer", "userId", "" + user.UserId, "topicId", "302", "content",
				"{\"items\":[{\"id\":\"3021\",\"type\":1,\"answer\":{\"option\":\"C\"}}]}");
		Intent lecture = lecture("201", "302", "1");
		WebView w = (WebView) start(SpecialTrainSpeakListActivity.class, lecture).findViewById(R.id.wv_test);
		pageLoaded(w);
		waitScript(w, "unreadShowStudent");
		// left while the lecture is still loading
		org.robolectric.android.controller.ActivityController<SpecialTrainSpeakListActivity> left =
				Robolectric.buildActivity(SpecialTrainSpeakListActivity.class, lecture).setup();
		// A second screen for the same lecture loads its page and is then paused, stopped and
		// destroyed without waiting for its requests.
		pageLoaded((WebView) left.get().findViewById(R.id.wv_test));
		left.pause().stop().destroy();
		TestSupport.requestsDone();
		TestSupport.requestsDone();
	}

	@Test
	public void practiceAndSubmitAnswerSheet() throws Exception {
		UserInfo user = enrolled();
		// studyStautes is static on the lecture screen, so the value set here stays for later
		// tests; each practice test sets it to 1 before starting the practice screen.
		SpecialTrainSpeakListActivity.studyStautes = 1;
		SpecialTrainPracticeDetailActivity a = start(SpecialTrainPracticeDetailActivity.class,
				intent(SpecialTrainPracticeDetailActivity.class).putExtra("position", 0).putExtra("topicId", "302"));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Topic 302 has two questions, one page each.
		waitPages(pager, 2);
		View first = page(pager, 0);
		// Tapping option C on the single-choice page moves the pager to page 1 by itself, which
		// the next wait checks.
		first.findViewById(R.id.iv_answer_c).performClick();
		waitFor(() -> pager.getCurrentItem() == 1);
		View second = page(pager, 1);
		((EditText) second.findViewById(R.id.edit)).setText("相等");
		// Saving on the last page starts AnswerSheetActivity, and committing there sends both
		// answers.
		second.findViewById(R.id.save_img).performClick();
		Intent sheet = nextStarted();
		assertEquals(AnswerSheetActivity.class.getName(), sheet.getComponent().getClassName());
		AnswerSheetActivity s = start(AnswerSheetActivity.class, sheet);
		s.findViewById(R.id.commit_layout).performClick();
		waitToast("提交成功");
		// The server's record for this student holds two answer details, and the first one (3021,
		// answered C) has Correct set to 1.
		JSONArray details = new JSONObject(post("/topic/answer", "topicId", "302", "studentId", "" + user.UserId))
				.getJSONArray("answerDetails");
		assertEquals(2, details.length());
		assertEquals(1, details.getJSONObject(0).getInt("Correct"));
	}

	@Test
	public void answerSheetRefusesUnansweredQuestions() throws Exception {
		enrolled();
		SpecialTrainSpeakListActivity.studyStautes = 1;
		SpecialTrainPracticeDetailActivity a = start(SpecialTrainPracticeDetailActivity.class,
				intent(SpecialTrainPracticeDetailActivity.class).putExtra("position", 0).putExtra("topicId", "302"));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		waitPages(pager, 2);
		// The menu text opens the answer sheet with nothing answered, so committing is refused
		// with the "unanswered" toast.
		a.findViewById(R.id.titlebar_img_menu_text).performClick();
		AnswerSheetActivity s = start(AnswerSheetActivity.class, nextStarted());
		s.findViewById(R.id.commit_layout).performClick();
		waitToast("还有题未作答");
	}

	@Test
	public void multiChoiceTicksAnswerTheQuestion() throws Exception {
		UserInfo user = student(0);
		// Course 204 is bought directly rather than through enrolled(), because topic 305 belongs
		// to it.
		post("/course/buy", "userId", "" + user.UserId, "courseId", "204", "buyType", "1", "platformType", "1");
		SpecialTrainSpeakListActivity.studyStautes = 1;
		SpecialTrainPracticeDetailActivity a = start(SpecialTrainPracticeDetailActivity.class,
				intent(SpecialTrainPracticeDetailActivity.class).putExtra("position", 0).putExtra("topicId", "305"));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		waitPages(pager, 2);
		// Option A on page 0 moves the pager on. Page 1 is a multiple-choice question, and ticking
		// two boxes answers it, so the sheet commits.
		page(pager, 0).findViewById(R.id.iv_answer_a).performClick();
		waitFor(() -> pager.getCurrentItem() == 1);
		View second = page(pager, 1);
		second.findViewById(R.id.a_checkBox).performClick();
		second.findViewById(R.id.c_checkBox).performClick();
		a.findViewById(R.id.titlebar_img_menu_text).performClick();
		AnswerSheetActivity s = start(AnswerSheetActivity.class, nextStarted());
		s.findViewById(R.id.commit_layout).performClick();
		waitToast("提交成功");
	}

	@Test
	public void reviewAnsweredPractice() throws Exception {
		UserInfo user = enrolled();
		// The sheet is already answered, so the review screen opens; tId 10002 is passed as an int
		// extra.
		answer302(user, "A");
		SpecialTrainAlreadyPracticeDetailActivity1 a = start(SpecialTrainAlreadyPracticeDetailActivity1.class,
				intent(SpecialTrainAlreadyPracticeDetailActivity1.class).putExtra("position", 0)
						.putExtra("topicId", "302").putExtra("tId", 10002));
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		waitPages(pager, 2);
		// In review mode the menu starts AlreadyDoneAnswerSheetActivity, whose grid shows one cell
		// for each of the two questions.
		a.findViewById(R.id.titlebar_img_menu_text).performClick();
		Intent sheet = nextStarted();
		assertEquals(AlreadyDoneAnswerSheetActivity.class.getName(), sheet.getComponent().getClassName());
		AlreadyDoneAnswerSheetActivity s = start(AlreadyDoneAnswerSheetActivity.class, sheet);
		waitCount((GridView) s.findViewById(R.id.gridview), 2);
	}

	@Test
	public void teacherExplainsATopic() throws Exception {
		// The teacher sign-in replaces any student setup; no student() call is made in this test.
		TestSupport.signIn("13800000002", "123456");
		TeacherSpecialTrainPracticeDetailActivity a = start(TeacherSpecialTrainPracticeDetailActivity.class,
				intent(TeacherSpecialTrainPracticeDetailActivity.class).putExtra("position", 0).putExtra("topicId", "303"));
		// Topic 303 has a single question page.
		waitPages((ViewPager) a.findViewById(R.id.viewpager), 1);
		a.findViewById(R.id.teacher_explain).performClick();
		Intent explain = nextStarted();
		assertEquals("303", explain.getExtras().getString("topicid"));
		TeacherExplainActivity e = start(TeacherExplainActivity.class, explain);
		e.findViewById(R.id.addexplain).performClick();
		// back on the drawing board without drawing: no result intent
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		((EditText) e.findViewById(R.id.explain_edit)).setText("切线垂直于过切点的半径");
		// Only the text explanation is saved, and it is read back from the answer record with
		// studentId 0.
		e.findViewById(R.id.save_explain).performClick();
		waitToast("提交成功");
		assertTrue(post("/topic/answer", "topicId", "303", "studentId", "0").contains("切线垂直于过切点的半径"));
	}

	@Test
	public void teacherRemarksOnAStudentsAnswer() throws Exception {
		UserInfo pupil = enrolled();
		// The pupil answers before the teacher signs in, so the commit list holds a row for this
		// pupil.
		answer302(pupil, "C");
		TestSupport.signIn("13800000002", "123456");
		CommitTestList list = start(CommitTestList.class, intent(CommitTestList.class).putExtra("tId", "302"));
		ListView rows = (ListView) list.findViewById(R.id.special_listview);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// Other tests leave answers on topic 302, so the pupil's row is found by user id in the
		// adapter's mCourseData list; the last match wins.
		java.util.List<?> students = (java.util.List<?>) field(rows.getAdapter(), "mCourseData");
		int row = -1;
		for (int i = 0; i < students.size(); i++) {
			if (((StudyingCourseData) students.get(i)).getUserId() == pupil.UserId) {
				row = i;
			}
		}
		// A click on the row's view starts the answer screen with the pupil's id as the int extra
		// sid.
		rows.getAdapter().getView(row, null, rows).performClick();
		Intent answers = nextStarted();
		assertEquals(pupil.UserId, answers.getExtras().getInt("sid"));
		TeacherRemarkSpecialTrainPracticeDetailActivity r = start(TeacherRemarkSpecialTrainPracticeDetailActivity.class, answers);
		waitPages((ViewPager) r.findViewById(R.id.viewpager), 2);
		r.findViewById(R.id.teacher_remark).performClick();
		TeacherRemarkActivity remark = start(TeacherRemarkActivity.class, nextStarted());
		((EditText) remark.findViewById(R.id.remark_edit)).setText("思路正确，书写再工整些");
		remark.findViewById(R.id.save_explain).performClick();
		waitToast("提交成功");
		JSONObject back = new JSONObject(post("/topic/answer", "topicId", "302", "studentId", "" + pupil.UserId));
		// The remark shows up as exactly one entry in replies on the pupil's answer record.
		assertEquals(1, back.getJSONArray("replies").length());
	}

	@Test
	public void topicSquareDetailLikesAndCollects() throws Exception {
		UserInfo user = student(0);
		TopicSquareActivity a = start(TopicSquareActivity.class, intent(TopicSquareActivity.class));
		a.findViewById(R.id.juniorSchool).performClick();
		ListView list = pullList(a, R.id.topic_listview);
		waitCount(list, 1);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		// A row uses one of several layouts for its topics. Only the visible one gets a click on
		// its topic_relativelayout, and that click starts the detail screen.
		for (int id : new int[] { R.id.tp, R.id.tp1, R.id.tp2, R.id.tp11, R.id.tp12, R.id.bigtp }) {
			if (row.findViewById(id).getVisibility() == View.VISIBLE) {
				row.findViewById(id).findViewById(R.id.topic_relativelayout).performClick();
			}
		}
		Intent detail = nextStarted();
		// the first row is the newest topic of the grade; other tests may have touched the order
		String tid = detail.getExtras().getString("tid");
		// The topics of this grade have ids starting with 50, so any of them is accepted here.
		assertTrue(tid.startsWith("50"));
		TopicSquareDetailActivity d = start(TopicSquareDetailActivity.class, detail);
		WebView w = (WebView) d.findViewById(R.id.wv_test);
		pageLoaded(w);
		// The screen passes the topic to the page as a JSON object through init('{...}'); bridge
		// calls wait until that has happened.
		waitFor(() -> String.valueOf(shadowOf(w).getLastLoadedUrl()).startsWith("javascript:init('{"));
		js(w, "onclickDianZan");
		js(w, "didCollect");
		waitFor(() -> post("/collection/list", "userId", "" + user.UserId).contains("\"fromId\": \"" + tid + "\""));
		// The like shows as isLike 1 in this user's topic info.
		waitFor(() -> post("/topic/info", "userId", "" + user.UserId, "topicId", tid).contains("\"isLike\": 1"));
		// 练习1: the topic page passes the practice number alone
		js(w, "onClickPractise", "1");
		Intent practice = nextStarted();
		assertEquals(TopicTrainPracticeDetailActivity.class.getName(), practice.getComponent().getClassName());
		ViewPager pager = (ViewPager) start(TopicTrainPracticeDetailActivity.class, practice).findViewById(R.id.viewpager);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
	}

	@Test
	public void myCoursesAndSeries() throws Exception {
		enrolled();
		MyCourseActivity a = start(MyCourseActivity.class, intent(MyCourseActivity.class));
		// After buying course 201 the student's course list has one row, and series 401 lists two
		// courses.
		waitCount((ListView) a.findViewById(R.id.lv_my_course), 1);
		MyCourseSeriesActivity s = start(MyCourseSeriesActivity.class,
				intent(MyCourseSeriesActivity.class).putExtra("seriesId", "401"));
		waitCount((ListView) s.findViewById(R.id.lv_my_course), 2);
	}

	@Test
	public void teachingResourceTabs() throws Exception {
		TestSupport.signIn("13800000002", "123456");
		org.robolectric.android.controller.ActivityController<TeachingResourceActivity> c =
				Robolectric.buildActivity(TeachingResourceActivity.class, intent(TeachingResourceActivity.class)).setup();
		// The teacher's course tab lists four rows, and the series tab, once its fragment view
		// exists, lists one.
		waitCount((ListView) c.get().findViewById(R.id.lv_my_course), 4);
		c.get().findViewById(R.id.ll_course_series).performClick();
		waitFor(() -> c.get().findViewById(R.id.lv_course_seris) != null);
		waitCount((ListView) c.get().findViewById(R.id.lv_course_seris), 1);
		// rotation: the system restores the shown fragment, then the first tab is shown
		c.recreate();
		TeachingResourceActivity a = c.get();
		// After recreate the new instance is used; its course tab shows the same four rows, and
		// its topic tab lists seven.
		waitCount((ListView) a.findViewById(R.id.lv_my_course), 4);
		a.findViewById(R.id.ll_my_topic).performClick();
		waitFor(() -> a.findViewById(R.id.lv_my_topic) != null);
		waitCount((ListView) a.findViewById(R.id.lv_my_topic), 7);
	}

	@Test
	public void favouritesSelectAndShare() throws Exception {
		UserInfo user = student(0);
		// Two collections are made on the server: course 201 with fromType 1 and topic 501 with
		// fromType 2.
		post("/collection/collect", "userId", "" + user.UserId, "fromType", "1", "fromId", "201");
		post("/collection/collect", "userId", "" + user.UserId, "fromType", "2", "fromId", "501");
		MyCollectActivity a = start(MyCollectActivity.class, intent(MyCollectActivity.class));
		ListView list = (ListView) a.findViewById(R.id.lv_my_course);
		waitCount(list, 2);
		a.findViewById(R.id.titlebar_img_menu_text).performClick();
		// The menu text switches the adapter into selection mode, which the adapter's isCheck flag
		// shows.
		waitFor(() -> list.getAdapter() != null && (Boolean) field(list.getAdapter(), "isCheck"));
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.xz_img).performClick();
		// Choosing row 1 enables the second menu button, which starts the share screen with the
		// single chosen item in collectList.
		waitFor(() -> a.findViewById(R.id.titlebar_img_menu_text1).isEnabled());
		a.findViewById(R.id.titlebar_img_menu_text1).performClick();
		Intent share = nextStarted();
		assertEquals(ShareMoreToCoachFriendActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(1, ((ArrayList<?>) share.getSerializableExtra("collectList")).size());
	}

	@Test
	public void studentRevokesAQuestionSlip() throws Exception {
		UserInfo user = student(10);
		// The slip costs 2 from a balance of 10. After it is revoked its status reads 3, and the
		// account reply is checked to contain 10, the starting amount.
		post("/Question/Creat", "userId", "" + user.UserId, "type", "1", "paytype", "1", "price", "2", "chatId", "0",
				"img", "http://upload.example/files/q.png");
		// The extra flag 0 opens the student's own slips.
		MyQuestionnaire a = start(MyQuestionnaire.class, intent(MyQuestionnaire.class).putExtra("flag", 0));
		ListView list = pullList(a, R.id.myproblemListView);
		waitCount(list, 1);
		// The row's cxImg asks for confirmation in an AlertDialog before the slip is revoked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.cxImg).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("撤销成功");
		waitFor(() -> post("/Question/list", "studentId", "" + user.UserId).contains("\"status\": 3"));
		assertTrue(post("/deal/account", "userId", "" + user.UserId).contains("10"));
	}

	@Test
	public void teacherTakesAnOpenSlip() throws Exception {
		UserInfo pupil = student(10);
		String slip = new JSONObject(post("/Question/Creat", "userId", "" + pupil.UserId, "type", "2", "paytype", "1",
				"price", "3", "chatId", "0", "img", "http://upload.example/files/hw.png")).getString("questionId");
		TestSupport.signIn("13800000002", "123456");
		// the teacher's row opens this month's slips
		MyQuestionnaire a = start(MyQuestionnaire.class, intent(MyQuestionnaire.class).putExtra("flag", 2));
		ListView list = pullList(a, R.id.myproblemListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(slip, "" + ((QuestionnaireData) ((java.util.List<?>) field(list.getAdapter(), "mquestionData")).get(0)).getQuestionId());
		// jdImg takes the slip for the teacher. The student's list then carries the teacher's name
		// as tname.
		list.getAdapter().getView(0, null, list).findViewById(R.id.jdImg).performClick();
		waitToast("接单成功");
		assertTrue(post("/Question/list", "studentId", "" + pupil.UserId).contains("\"tname\": \"李老师\""));
	}

	@Test
	public void appealNeedsAScreenshot() throws Exception {
		UserInfo user = student(10);
		String slip = new JSONObject(post("/Question/Creat", "userId", "" + user.UserId, "type", "1", "paytype", "1",
				"price", "2", "chatId", "0", "img", "http://upload.example/files/q.png")).getString("questionId");
		// qid is passed as an int parsed from the reply's string id.
		AppealActivity a = start(AppealActivity.class, intent(AppealActivity.class).putExtra("qid", Integer.parseInt(slip)));
		// Submitting with no chosen image is refused with the screenshot toast.
		a.findViewById(R.id.titlebar_img_menu_text).performClick();
		waitToast("请上传截图凭证");
		File shot = new File(app.getCacheDir(), "shot.jpg");
		// A real 40x30 JPEG is written to the cache, and its path is put at the front of the
		// static Bimp.drr list of chosen images, which the second submit uses.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", shot);
		Bimp.drr.add(0, shot.getPath());
		a.findViewById(R.id.titlebar_img_menu_text).performClick();
		// The appeal is confirmed once the server's slip list shows isAppeal 1.
		waitFor(() -> post("/Question/list", "studentId", "" + user.UserId).contains("\"isAppeal\": 1"));
	}

	@Test
	public void homeworkPagerShowsTheTopicsQuestions() throws Exception {
		student(0);
		// A plain FragmentActivity hosts the fragment, which receives topicid 302 in its
		// arguments.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DoHomeworkFragment f = new DoHomeworkFragment();
		Bundle args = new Bundle();
		args.putString("topicid", "302");
		f.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// executePendingTransactions runs the commit at once, so getView() is non-null on the next
		// line.
		host.getSupportFragmentManager().executePendingTransactions();
		waitPages((ViewPager) f.getView().findViewById(R.id.vp_homework), 2);
	}
}
