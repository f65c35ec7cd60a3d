/*
 * Resets HomePageActivity's paging state and reloads the home page from the beginning.
 */
package unnamed;

import com.brirara.koudaifudao.HomePageActivity;

/**
 * 下拉刷新：清空已载入的动态，从第一页重新加载
 */
public class HomePageRefreshTask implements Runnable {
	HomePageActivity activity;

	public HomePageRefreshTask(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dataList.clear();
		// currentPage 0 and maxPage 1 restore the starting state, so requestData asks for the
		// first page again.
		activity.currentPage = 0;
		activity.maxPage = 1;
		HomePageActivity.getListView(activity).removeFooterView(activity.footerView);
		// The adapter is notified before the new request, so the list is shown empty rather than
		// holding stale rows that new results would be appended to.
		HomePageActivity.getAdapter(activity).notifyDataSetChanged();
		HomePageActivity.getRefreshLayout(activity).setRefreshing(false);
		// Requested last, so the results land on the cleared list and the reset counters.
		HomePageActivity.requestData(activity);
	}
}
