/*
 * Stops the swipe layout's refresh spinner when run, without loading any data.
 */
package unnamed;

import chat.activity.TestActivity;

/**
 * 旧版朋友圈：收起下拉刷新的转圈
 */
public class RefreshRunnable implements Runnable {
	TestActivity activity;

	public RefreshRunnable(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		TestActivity.getRefreshLayout(activity).setRefreshing(false);
	}
}
