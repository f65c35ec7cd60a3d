/*
 * On the support chat page, a long press on a message row opens a two-item menu; choosing the
 * first item deletes that message from the local chat log through the content resolver. Each row's
 * tag must be its cursor position in the conversation adapter.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import com.brirara.koudaifudao.MessageSystemActivity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;

/**
 * 客服会话页：长按一条消息（标签为行号）弹出菜单，0 删除这条本地消息，1 取消
 */
public class ItemLongClickListener implements View.OnLongClickListener {
	MessageSystemActivity activity;
	String type;

	public ItemLongClickListener(MessageSystemActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public boolean onLongClick(View v) {
		Cursor cursor = MessageSystemActivity.getConversationAdapter(activity).getCursor();
		// If the tag is missing or not an Integer, or the cursor cannot reach that position, the
		// long press is left unhandled.
		if (!(v.getTag() instanceof Integer) || !cursor.moveToPosition((Integer) v.getTag())) {
			return false;
		}
		// The message is read now, while the cursor is on this row, because the shared cursor may
		// move before the user picks an item.
		final HMessage message = ChatMessageDAO.toHMessage(cursor);
		new AlertDialog.Builder(activity).setItems(new String[] { "删除", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							activity.getContentResolver().delete(XmppValuePairs.URI_CHAT_LOGS, "_id=?",
									new String[] { message.get_id() });
						}
						dialog.dismiss();
					}
				}).create().show();
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
}
