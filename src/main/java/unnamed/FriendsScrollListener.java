/*
 * Loads the next friend-circle page when scrolling stops with the last row visible and page is
 * still below page_count.
 */
package unnamed;

import android.widget.AbsListView;

import chat.activity.FriendsCircleActivitys;

/**
 * 朋友圈：滑到底且还有下一页时加载下一页
 */
public class FriendsScrollListener implements AbsListView.OnScrollListener {
	FriendsCircleActivitys activity;

	public FriendsScrollListener(FriendsCircleActivitys activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
				&& activity.page < activity.page_count) {
			// page is raised before the request: with page 1 of 3 the next load asks for page 2,
			// and loading stops once page reaches 3.
			activity.page++;
			FriendsCircleActivitys.reloadPage(activity, activity.page);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
