/*
 * Delete button on one's own post: it only asks the adapter to show a confirmation for this
 * position, and nothing is removed yet.
 */
package unnamed;

import android.view.View;

import chat.adapter.TestAdapter;

/**
 * 旧版朋友圈：删除自己的动态，先确认
 */
public class DeleteClickListener implements View.OnClickListener {
	TestAdapter adapter;
	int position;

	public DeleteClickListener(TestAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		TestAdapter.showDeleteConfirm(adapter, position);
	}
}
