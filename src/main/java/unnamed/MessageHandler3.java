/*
 * Does the same job for the support chat page. On what 3 it clears the message box and scrolls to
 * the last row, and it does nothing while the edit text is not available.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.brirara.koudaifudao.MessageSystemActivity;

/**
 * 客服会话页：what 3（发出或存下一条消息后）清空输入框、列表滚到最新
 */
public class MessageHandler3 extends Handler {
	MessageSystemActivity activity;

	public MessageHandler3(MessageSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The null check covers messages that arrive before the edit text exists.
		if (msg.what != 3 || MessageSystemActivity.getMessageEditText(activity) == null) {
			return;
		}
		MessageSystemActivity.getMessageEditText(activity).setText("");
		ListView list = MessageSystemActivity.getChatListView(activity);
		// The adapter check avoids reading a count before the list has an adapter.
		if (list.getAdapter() != null) {
			list.setSelection(list.getAdapter().getCount() - 1);
		}
	}
}
