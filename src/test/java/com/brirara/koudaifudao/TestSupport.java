package com.brirara.koudaifudao;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.brirara.koudaifudao.bean.UserInfo;
import com.brirara.koudaifudao.utils.SingletonDB;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.database.utils.TableInfo;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: starts the stand-in servers once per JVM, signs a seeded user in the way the
 * app's login does, and waits on the main looper for work done on other threads.
 */
public final class TestSupport {
	public static final String SMS_DIR = new File("target/sms").getAbsolutePath();
	private static boolean started;

	private TestSupport() {
	}

	public static synchronized void servers() throws Exception {
		// checked on every call: the server is started again if it went away
		if (!open(80)) {
			ProcessBuilder pb = new ProcessBuilder("python3", "stubs/server/server.py");
			pb.environment().put("SMS_DIR", SMS_DIR);
			pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stand-in-server.log")));
			final Process p = pb.start();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					p.destroy();
				}
			});
			long end = System.currentTimeMillis() + 20000;
			while (!open(80) && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
		}
		if (!started && new File("stubs/xmpp/start.sh").exists()) {
			new ProcessBuilder("sh", "stubs/xmpp/start.sh").inheritIO().start().waitFor();
		}
		started = true;
	}

	private static boolean open(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A direct call to the stand-in server (form post), for setting up or checking its state. */
	public static String post(String url, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream is = c.getInputStream()) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The code the stand-in SMS gateway sent to a phone (or a captcha: "captcha-" + uuid). */
	public static String sms(String name) throws Exception {
		File f = new File(SMS_DIR, name);
		waitFor(() -> f.exists(), 10000);
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
	}

	/** Signs a user in by phone and password the way LoginActivity does once the server accepts. */
	public static UserInfo signIn(String phone, String pwd) throws Exception {
		servers();
		Context ctx = RuntimeEnvironment.getApplication();
		UserInfo user = new Gson().fromJson(post(com.brirara.clrle.Config.HttpUrl + "/Account/Login",
				"userName", phone, "pwd", pwd), UserInfo.class);
		UserInfo.WriteUserInfo(ctx, user.UserId);
		TableInfo.ClearnMap();
		SingletonDB.getInstance().db = KJDB.create(ctx, user.UserId + "", false, 6, null);
		user.LoginType = 2;
		SingletonDB.getInstance().db.save(user);
		return user;
	}

	/** Runs the main looper until the condition holds, or fails after the time limit. */
	public static void waitFor(Callable<Boolean> cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits until every request the app posted has been answered and its callback has run. */
	public static void requestsDone() throws Exception {
		java.lang.reflect.Field f = KJHttp.class.getDeclaredField("EXECUTOR");
		f.setAccessible(true);
		ThreadPoolExecutor ex = (ThreadPoolExecutor) f.get(null);
		waitFor(() -> ex.getTaskCount() == ex.getCompletedTaskCount(), 10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A content provider that only answers queries, in place of the phone's own. */
	public abstract static class QueryProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
