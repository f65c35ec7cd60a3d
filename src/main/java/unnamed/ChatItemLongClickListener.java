/*
 * Turns a long press on a message view into a menu for that row: the Integer tag picks the cursor
 * row, which becomes an HMessage passed with type to the activity's menu.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;

import com.brirara.koudaifudao.MessageActivity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;

/**
 * 会话页：长按一条消息（标签为行号）弹出删除菜单
 */
public class ChatItemLongClickListener implements View.OnLongClickListener {
	MessageActivity activity;
	String type;

	public ChatItemLongClickListener(MessageActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public boolean onLongClick(View v) {
		Cursor cursor = MessageActivity.getConversationAdapter(activity).getCursor();
		// Returning false for a missing tag or unreachable row leaves the long press unconsumed,
		// so a normal click can still follow.
		if (!(v.getTag() instanceof Integer) || !cursor.moveToPosition((Integer) v.getTag())) {
			return false;
		}
		HMessage message = ChatMessageDAO.toHMessage(cursor);
		MessageActivity.showMessageMenuOf(activity, message, type);
		return true;
	}
}
