/*
 * Forwards a click on a post card to the adapter's handler as empty message 11, leaving the
 * reaction to that handler.
 */
package unnamed;

import android.view.View;

import chat.adapter.TestAdapter;

/**
 * 旧版朋友圈：点动态的空白处，请界面收起输入框
 */
public class CardClickListener implements View.OnClickListener {
	TestAdapter adapter;

	public CardClickListener(TestAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		TestAdapter.getHandler(adapter).sendEmptyMessage(11);
	}
}
