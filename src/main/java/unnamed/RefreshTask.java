/*
 * Reloads page 1 and leaves pageIndex at 2, so the next load-more fetches the second page.
 */
package unnamed;

import chat.activity.TestActivity;

/**
 * 旧版朋友圈：下拉刷新，从第一页重新加载
 */
public class RefreshTask implements Runnable {
	TestActivity activity;

	public RefreshTask(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pageIndex = 1;
		TestActivity.invokeLoadPage(activity, activity.pageIndex);
		activity.pageIndex++;
	}
}
