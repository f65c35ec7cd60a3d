package com.brirara.koudaifudao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SweepTest {
	static final File OUT = new File("/tmp/sweep");

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> screens() throws Exception {
		String m = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), StandardCharsets.UTF_8);
		Matcher mt = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"").matcher(m);
		String only = System.getProperty("sweep.only", "");
		List<Object[]> out = new ArrayList<>();
		while (mt.find()) {
			String n = mt.group(1);
			if (n.startsWith(".")) n = "com.brirara.koudaifudao" + n;
			if (!only.isEmpty() && !(","+only+",").contains("," + n.substring(n.lastIndexOf('.') + 1) + ",")) continue;
			try {
				Class.forName(n, false, SweepTest.class.getClassLoader());
			} catch (Throwable e) {
				continue;
			}
			out.add(new Object[] { n });
		}
		return out;
	}

	private final String name;

	public SweepTest(String name) {
		this.name = name;
	}

	static int chat, oldChat;
	static com.brirara.koudaifudao.bean.CoachChatInfo chatInfo;
	static User.UserInfo oldMe;

	static Object value(String t, String v) throws Exception {
		int sp = v.indexOf(' ');
		switch (t) {
		case "chatinfo": return chatInfo;
		case "olduser": return oldMe;
		case "json": return new com.google.gson.Gson().fromJson(v.substring(sp + 1), Class.forName(v.substring(0, sp)));
		case "jsonlist": {
			ArrayList<Object> l = new ArrayList<>();
			for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(v.substring(sp + 1)).getAsJsonArray())
				l.add(new com.google.gson.Gson().fromJson(e, Class.forName(v.substring(0, sp))));
			return l;
		}
		}
		return null;
	}

	static Intent extras(String name, Intent it) throws Exception {
		String simple = name.substring(name.lastIndexOf('.') + 1);
		File f = new File(OUT, "extras.txt");
		if (!f.exists()) return it;
		for (String line : Files.readAllLines(f.toPath())) {
			String[] p = line.trim().split("\\s+", 4);
			if (p.length < 3 || !(p[0].equals(simple) || p[0].equals(name))) continue;
			String v = p.length > 3 ? p[3] : "";
			if (v.contains("$CHAT") && chat == 0) makeChat();
			if (v.contains("$OLDCHAT") && oldChat == 0) makeOldChat();
			v = v.replace("$OLDCHAT", "" + oldChat).replace("$CHAT", "" + chat);
			switch (p[2]) {
			case "int": it.putExtra(p[1], Integer.parseInt(v)); break;
			case "long": it.putExtra(p[1], Long.parseLong(v)); break;
			case "bool": it.putExtra(p[1], Boolean.parseBoolean(v)); break;
			case "double": it.putExtra(p[1], Double.parseDouble(v)); break;
			case "strlist": { ArrayList<String> l = new ArrayList<>(); if (!v.isEmpty()) for (String s : v.split(",")) l.add(s); it.putStringArrayListExtra(p[1], l); break; }
			case "chatinfo": case "olduser": case "json": case "jsonlist":
				if (chat == 0 && p[2].equals("chatinfo")) makeChat();
				it.putExtra(p[1], (java.io.Serializable) value(p[2], v)); break;
			case "static": {
				int h = p[1].indexOf('#');
				String t2 = v.substring(0, v.indexOf(' ')), v2 = v.substring(v.indexOf(' ') + 1);
				java.lang.reflect.Field fl = Class.forName(p[1].substring(0, h)).getDeclaredField(p[1].substring(h + 1));
				fl.setAccessible(true);
				fl.set(null, value(t2, v2));
				break;
			}
			default: it.putExtra(p[1], v);
			}
		}
		return it;
	}

	static void makeChat() throws Exception {
		String base = com.brirara.clrle.Config.HttpUrl;
		String created = TestSupport.post(base + "/chat/create", "userid", "10001", "memberUserIds", "10002,10001", "manageUserId", "10002");
		chat = new org.json.JSONObject(created).getInt("chatId");
		chatInfo = new com.google.gson.Gson().fromJson(TestSupport.post(base + "/chat/info", "userId", "10001", "chatId", "" + chat), com.brirara.koudaifudao.bean.CoachChatInfo.class);
		chatInfo.memlist = com.brirara.koudaifudao.bean.CoachChatInfo.Memlist2Json(new com.google.gson.Gson(), chatInfo.Members);
		chatInfo.Weight = 1000;
		chatInfo.date = System.currentTimeMillis() + "";
		com.brirara.koudaifudao.utils.SingletonDB.getInstance().db.save(chatInfo);
	}

	static void makeOldChat() throws Exception {
		String created = TestSupport.post("http://api.app.example/chat/create", "userid", "10001", "manageUserId", "10001", "memberUserIds", "10001,10002");
		oldChat = new org.json.JSONObject(created).getInt("chatId");
		org.json.JSONObject info = new org.json.JSONObject(TestSupport.post("http://api.app.example/chat/info", "userId", "10001", "chatId", "" + oldChat));
		User.ChatInfo c = new User.ChatInfo();
		c.ChatId = oldChat;
		c.ChatName = info.getString("ChatName");
		c.members = info.getJSONArray("Members").toString();
		gestureApplication.MyAppLication.chatDao.createOrUpdate(c);
	}

	static void oldSignIn() throws Exception {
		User.UserInfo u = new User.UserInfo();
		u.Userid = 10001;
		u.NickName = "张小明";
		u.Avatar = "";
		u.Sex = "1";
		u.UserRole = 1;
		gestureApplication.MyAppLication.userDao.createOrUpdate(u);
		oldMe = u;
		unnamed.LoginUser.user = u;
		new unnamed.SignConstants();
	}

	@Test
	public void open() throws Exception {
		String simple = name.substring(name.lastIndexOf('.') + 1);
		StringBuilder rep = new StringBuilder();
		Activity a = null;
		try {
			chat = 0;
			oldChat = 0;
			TestSupport.signIn("13800000001", "123456");
			oldSignIn();
		} catch (Throwable e) {
			rep.append("SIGNIN ").append(trace(e));
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		ActivityController<? extends Activity> c = null;
		try {
			Intent it = extras(name, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
			c = Robolectric.buildActivity(cls, it);
			a = c.get();
			c.setup();
			settle();
		} catch (Throwable e) {
			rep.append("FAIL ").append(trace(e));
		}
		if (a != null) {
			try {
				save(a, name);
			} catch (Throwable e) {
				rep.append("DRAW ").append(trace(e));
			}
			try {
				tabs(a, simple, rep);
			} catch (Throwable e) {
				rep.append("TABS ").append(trace(e));
			}
		}
		if (rep.length() == 0) rep.append("OK\n");
		Files.write(new File(OUT, "results/" + name + ".txt").toPath(), rep.toString().getBytes(StandardCharsets.UTF_8));
	}

	void tabs(Activity a, String simple, StringBuilder rep) throws Exception {
		String[] ids = {};
		if (simple.equals("MainActivity") && a.getClass().getName().contains(".activity.")) ids = new String[] { "main_tab_find", "main_tab_mine", "main_tab_coach" };
		if (simple.equals("TeachingResourceActivity")) ids = new String[] { "ll_course_series", "ll_my_topic", "ll_my_course" };
		for (String id : ids) {
			try {
				int rid = R.id.class.getField(id).getInt(null);
				a.findViewById(rid).performClick();
				settle();
				save(a, name + "-" + id);
			} catch (Throwable e) {
				rep.append("TAB " + id + " ").append(trace(e));
			}
		}
	}

	static void settle() throws Exception {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
	}

	static String trace(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		String[] l = sw.toString().split("\n");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.length; i++) {
			if (i < 25 || l[i].startsWith("Caused by") || (i > 0 && l[i - 1].startsWith("Caused by")) || l[i].contains("brirara") || l[i].contains("chat.") ) b.append(l[i]).append('\n');
		}
		return b.toString();
	}

	static void save(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(OUT, "png/" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
