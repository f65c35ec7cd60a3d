/*
 * Confirms deleting a post: it records the post's position in pendingPosition, which
 * DeleteResponseCallback later removes, then sends the delete request using the post's id.
 */
package unnamed;

import android.content.DialogInterface;

import chat.adapter.TestAdapter;

/**
 * 旧版朋友圈：确认删除，向服务器删除这条动态
 */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	TestAdapter adapter;
	int position;

	public ConfirmDeleteListener(TestAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Set first so that the response handler removes the same row.
		adapter.pendingPosition = position;
		TestAdapter.deleteItem(adapter, adapter.getInfoList().get(position).getFriendCircleId());
	}
}
