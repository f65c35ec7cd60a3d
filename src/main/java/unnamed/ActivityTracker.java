/*
 * Thin static wrappers that forward named page start and end events, and activity resume and pause
 * events, to the Umeng MobclickAgent.
 */
package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面统计: 以页面名记录进入与离开
 */
public class ActivityTracker {

	public static void onActivityStart(String name) {
		MobclickAgent.onPageStart(name);
	}

	public static void onActivityEnd(String name) {
		MobclickAgent.onPageEnd(name);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
}
