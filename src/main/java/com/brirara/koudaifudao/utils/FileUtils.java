/*
 * Static helpers for files, assets, media Uris, connectivity, screen density, tap debouncing and
 * escaping text for JavaScript. They are independent of each other, except that
 * getOutputMediaFilePath wraps getOutputMediaFile and delFile wraps DeleteFile. Only
 * isFastDoubleClick keeps state between calls, in the static lastClickTime.
 */
package com.brirara.koudaifudao.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 文件与杂项工具：媒体文件路径、删除、读 assets、网络状态、防连点、JS 字符串转义
 */
public class FileUtils {

	/**
	 * Epoch milliseconds of the last isFastDoubleClick call; it starts at 0, so the first call
	 * never counts as fast.
	 */
	private static long lastClickTime;

	public static File getOutputMediaFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "koudai");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp plus the first 8 characters of a random UUID keep two paths
		// made in the same millisecond apart; only the folder is created here, not the file.
		return new File(dir, System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg");
	}

	public static String getOutputMediaFilePath() {
		return getOutputMediaFile().getAbsolutePath();
	}

	public static void DeleteFile(String path) {
		if (path != null) {
			File f = new File(path);
			// Only regular files are removed; a null path, a missing path or a directory is
			// silently ignored.
			if (f.isFile()) {
				f.delete();
			}
		}
	}

	public static void delFile(String path) {
		DeleteFile(path);
	}

	public static String getFromAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4 KB chunks until read reports the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// On a read failure the error is printed and an empty string is returned instead of
			// null, so callers cannot tell a failure from an empty asset.
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme or with the file scheme already holds the path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String data = null;
		// For content Uris the path comes from the media DATA column of the first row; any other
		// scheme, no rows or a missing column leaves the result null.
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel; e.g. 3 dp at density 1.5 is
		// 4.5, plus 0.5 gives 5, where plain truncation would give 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// The new time is recorded on every call, so a steady run of taps each under 800 ms apart
		// keeps reporting fast; e.g. after a tap, one 500 ms later returns true and the next, 900
		// ms after that, returns false.
		boolean fast = time - lastClickTime < 800;
		lastClickTime = time;
		return fast;
	}

	// 放进 javascript:xxx('...') 的参数前转义
	public static String string2Json(String s) {
		// A null input becomes an empty string rather than the text "null".
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// Each character is handled once, so the backslashes added for quotes are never
			// escaped again; e.g. a'b becomes a\'b.
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			// JavaScript treats U+2028 and U+2029 as line terminators, which would break a quoted
			// literal, so they are written as escapes like \n.
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
