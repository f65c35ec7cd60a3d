/*
 * Cancels the delete confirmation dialog without touching the adapter; cancel, unlike dismiss,
 * also fires any cancel listener set on the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import chat.adapter.TestAdapter;

/**
 * 旧版朋友圈：取消删除
 */
public class CancelDeleteListener implements DialogInterface.OnClickListener {
	TestAdapter adapter;

	public CancelDeleteListener(TestAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
