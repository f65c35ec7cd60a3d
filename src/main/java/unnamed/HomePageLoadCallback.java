/*
 * Receives one page of home-page results for HomePageActivity.
 */
package unnamed;

import com.brirara.koudaifudao.bean.HomePageInfo;

import com.brirara.koudaifudao.HomePageActivity;

/**
 * 个人主页一页动态：按天归组，记下总页数并刷新列表
 */
public class HomePageLoadCallback implements HomePageListener {
	HomePageActivity activity;

	public HomePageLoadCallback(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHomePageItem(HomePageInfo info) {
		// Each entry is handed to the activity; the list is not refreshed until onMaxPage arrives.
		activity.addInfo(info);
	}

	@Override
	public void onMaxPage(int maxPage) {
		activity.maxPage = maxPage;
		// currentPage goes up once per page delivered, so the next request asks for the following
		// page.
		activity.currentPage++;
		HomePageActivity.getAdapter(activity).notifyDataSetChanged();
		// Stops the pull-to-refresh spinner once the page has been applied.
		HomePageActivity.getRefreshLayout(activity).setRefreshing(false);
	}
}
