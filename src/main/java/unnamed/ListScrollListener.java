/*
 * Loads the next page of the old friend circle when scrolling stops with the last row visible and
 * pages remain.
 */
package unnamed;

import android.widget.AbsListView;

import chat.activity.TestActivity;

/**
 * 旧版朋友圈：滑到底且还有下一页时加载下一页
 */
public class ListScrollListener implements AbsListView.OnScrollListener {
	TestActivity activity;

	public ListScrollListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
				&& activity.pageIndex <= activity.pageTotal) {
			// pageTotal comes from LoadFriendCircleListener. With pageTotal 3 and pageIndex 2,
			// this loads page 2, then page 3, then stops once pageIndex reaches 4.
			TestActivity.invokeLoadPage(activity, activity.pageIndex);
			activity.pageIndex++;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
