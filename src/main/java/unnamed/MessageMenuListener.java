/*
 * Handles the long-press menu on a conversation message. Choice 0 deletes that message's row from
 * the chat log provider and refreshes the list, and every choice closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.brirara.koudaifudao.MessageActivity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;

/**
 * 会话页长按菜单：0 删除这条本地消息，1 取消
 */
public class MessageMenuListener implements DialogInterface.OnClickListener {
	MessageActivity activity;
	String type;
	HMessage message;

	public MessageMenuListener(MessageActivity activity, String type, HMessage message) {
		this.activity = activity;
		this.type = type;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// The row is matched by its _id, so only this one stored message is deleted.
			activity.getContentResolver().delete(XmppValuePairs.URI_CHAT_LOGS, "_id=?",
					new String[] { message.get_id() });
			// The cursor is reloaded first, so the adapter is handed a cursor that no longer
			// contains the deleted row.
			MessageActivity.reloadCursorOf(activity);
			MessageActivity.getConversationAdapter(activity).changeCursor(MessageActivity.getChatCursor(activity));
		}
		// The dialog is dismissed for every choice, cancel included.
		dialog.dismiss();
	}
}
