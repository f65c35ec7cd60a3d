/*
 * Swings the open row of a MyList back to its start whenever the list's scroll state changes. The
 * open row's adapter position lives in the static UnReadMessageAdapter.selectedPosition, where -1
 * means no row is open.
 */
package com.brirara.koudaifudao.view;

import android.widget.AbsListView;
import android.widget.HorizontalScrollView;

import com.brirara.koudaifudao.adapter.UnReadMessageAdapter;

class MyListListener implements AbsListView.OnScrollListener {

	private MyList mylist;

	public MyListListener(MyList mylist) {
		this.mylist = mylist;
	}

	/**
	 * 当listview滚动到下一个item时候的处理
	 */
	public void closetheitem() {

		int start = mylist.getFirstVisiblePosition();
		if (UnReadMessageAdapter.selectedPosition != -1) {
			// The adapter position becomes a child index: position 7 with the first visible row at
			// 5 gives child 2. The selected row must still be on screen, and its view must be a
			// HorizontalScrollView.
			HorizontalScrollView mScrollView = (HorizontalScrollView) mylist
					.getChildAt(UnReadMessageAdapter.selectedPosition - start);
			mScrollView.smoothScrollTo(0, 0);
			// Resetting to -1 stops the row from being closed again on the next state change.
			UnReadMessageAdapter.selectedPosition = -1;
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		closetheitem();
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
