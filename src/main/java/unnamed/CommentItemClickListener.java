/*
 * Turns a tap on a comment into a message to the adapter's handler, with arg1 set to the tapped
 * comment's index and arg2 to the post's position.
 */
package unnamed;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import chat.adapter.TestAdapter;

/**
 * 旧版朋友圈：点一条评论，请界面打开回复它的输入框
 */
public class CommentItemClickListener implements AdapterView.OnItemClickListener {
	TestAdapter adapter;
	int position;

	public CommentItemClickListener(TestAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Message msg = TestAdapter.getHandler(adapter).obtainMessage(12, index, position);
		msg.sendToTarget();
	}
}
