/*
 * Watches the conversation cursor; on each change it swaps in a freshly queried cursor, moves its
 * own registration onto it, and scrolls the list to the last row.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.widget.ListView;

import com.brirara.koudaifudao.MessageActivity;

/**
 * 会话页：消息表有变化（收到消息、发送状态变化）时重新查询并刷新列表
 */
public class ChatContentObserver extends ContentObserver {
	MessageActivity activity;

	public ChatContentObserver(MessageActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		// Skipped once the page is finishing or before its adapter exists.
		if (activity.isFinishing() || MessageActivity.getConversationAdapter(activity) == null) {
			return;
		}
		Cursor old = MessageActivity.getChatCursor(activity);
		if (old != null) {
			// Unregistering from the old cursor first keeps a single registration, so one change
			// fires this once.
			old.unregisterContentObserver(this);
		}
		MessageActivity.reloadCursorOf(activity);
		Cursor cursor = MessageActivity.getChatCursor(activity);
		cursor.registerContentObserver(this);
		MessageActivity.getConversationAdapter(activity).changeCursor(cursor);
		ListView list = MessageActivity.getMessageList(activity);
		list.setSelection(list.getAdapter().getCount() - 1);
	}
}
