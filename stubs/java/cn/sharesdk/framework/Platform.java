// Stands in for ShareSDK's Platform (sign-in/share service, not served by Maven Central).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import android.os.Handler;
import android.os.Looper;

/**
 * Signs in and shares without a client app or network. The signed-in account comes from the
 * system properties sharesdk.<name>.userId, .userName, .userIcon, .gender, .city, .province
 * (an empty userId makes sign-in fail); sharesdk.<name>.clientValid=false plays a phone
 * without the client app.
 */
public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	// single sign-on through the client app is not played: sign-in is the same either way
	public void SSOSetting(boolean disable) {
	}

	public boolean isClientValid() {
		return Boolean.parseBoolean(property("clientValid", "true"));
	}

	public boolean isAuthValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.clear();
	}

	public void showUser(String account) {
		String userId = property("userId",
				UUID.nameUUIDFromBytes(name.getBytes()).toString().replace("-", "").toUpperCase(Locale.US));
		if (userId.length() == 0) {
			db.clear();
			deliverError(ACTION_USER_INFOR, new Exception("授权失败"));
			return;
		}
		db.put("userID", userId);
		db.put("nickname", property("userName", name + "用户"));
		db.put("icon", property("userIcon", ""));
		db.put("gender", property("gender", "m"));
		db.put("city", property("city", "北京"));
		db.put("province", property("province", "北京"));
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", db.getUserName());
		res.put("figureurl_qq_2", db.getUserIcon());
		res.put("gender", db.getUserGender());
		res.put("city", db.get("city"));
		res.put("province", db.get("province"));
		deliverComplete(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams sp) {
		if (!isClientValid()) {
			deliverError(ACTION_SHARE, new Exception(name + " client not installed"));
			return;
		}
		deliverComplete(ACTION_SHARE, new HashMap<String, Object>(sp.params));
	}

	private String property(String key, String def) {
		return System.getProperty("sharesdk." + name.toLowerCase(Locale.US) + "." + key, def);
	}

	/**
	 * Listeners are called through a main-looper post, so under Robolectric they run only when
	 * that looper is idled. This stub never calls onCancel, while ShareSDK calls it when the user
	 * backs out of sign-in or sharing.
	 */
	private void deliverComplete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					l.onComplete(Platform.this, action, res);
				}
			});
		}
	}

	private void deliverError(final int action, final Throwable t) {
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					l.onError(Platform.this, action, t);
				}
			});
		}
	}

	public static class ShareParams {
		final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
