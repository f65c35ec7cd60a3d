/*
 * Bound to one row position; a click reads that row's user id from the adapter's list and passes
 * it, with the same position, to fetchUserInfo.
 */
package unnamed;

import android.view.View;

import chat.adapter.TestAdapter;

/**
 * 旧版朋友圈：点发布人的头像，取其资料后打开资料页
 */
public class TitleClickListener implements View.OnClickListener {
	TestAdapter adapter;
	int position;

	public TitleClickListener(TestAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.fetchUserInfo(adapter.getInfoList().get(position).getUserId(), position);
	}
}
