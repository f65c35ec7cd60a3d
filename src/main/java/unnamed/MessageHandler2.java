/*
 * On message what 3, clears the conversation page's input box and scrolls the message list to its
 * last row. Other messages are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.brirara.koudaifudao.MessageActivity;

/**
 * 会话页：what 3（发出或存下一条消息后）清空输入框、列表滚到最新
 */
public class MessageHandler2 extends Handler {
	MessageActivity activity;

	public MessageHandler2(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 3) {
			return;
		}
		MessageActivity.getInputEdit(activity).setText("");
		ListView list = MessageActivity.getMessageList(activity);
		if (list.getAdapter() != null) {
			// For 25 items this selects index 24, which brings the newest message into view.
			list.setSelection(list.getAdapter().getCount() - 1);
		}
	}
}
