/*
 * Watches the support chat cursor; each change runs doQueryChatLogs, moves this observer from the
 * old cursor to the new one, hands the new cursor to the adapter and scrolls to the last row.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.widget.ListView;

import com.brirara.koudaifudao.MessageSystemActivity;

/**
 * 客服会话页：消息表有变化（收到消息、发送状态变化）时重新查询并刷新列表
 */
public class ChatContentObserver2 extends ContentObserver {
	MessageSystemActivity activity;

	public ChatContentObserver2(MessageSystemActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Nothing is done while the page is finishing or before its adapter is set.
		if (activity.isFinishing() || MessageSystemActivity.getConversationAdapter(activity) == null) {
			return;
		}
		Cursor old = MessageSystemActivity.getChatCursor(activity);
		if (old != null) {
			old.unregisterContentObserver(this);
		}
		MessageSystemActivity.doQueryChatLogs(activity);
		Cursor cursor = MessageSystemActivity.getChatCursor(activity);
		cursor.registerContentObserver(this);
		MessageSystemActivity.getConversationAdapter(activity).changeCursor(cursor);
		ListView list = MessageSystemActivity.getChatListView(activity);
		// With N rows the selection moves to index N minus 1, the newest message; 10 rows select
		// index 9.
		list.setSelection(list.getAdapter().getCount() - 1);
	}
}
