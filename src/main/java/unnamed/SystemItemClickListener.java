package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.brirara.koudaifudao.MessageShowImageActivity;
import com.brirara.koudaifudao.MessageSystemActivity;
import com.brirara.koudaifudao.R;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;

import java.io.File;

/**
 * 客服会话页：点消息里的图片看大图、点语音播放（标签为行号）
 */
public class SystemItemClickListener implements View.OnClickListener {
	MessageSystemActivity activity;
	String type;

	public SystemItemClickListener(MessageSystemActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		Cursor cursor = MessageSystemActivity.getConversationAdapter(activity).getCursor();
		if (!(v.getTag() instanceof Integer) || !cursor.moveToPosition((Integer) v.getTag())) {
			return;
		}
		HMessage message = ChatMessageDAO.toHMessage(cursor);
		int id = v.getId();
		if (id == R.id.chat_conversation_msg_image_left || id == R.id.chat_conversation_msg_image_right) {
			String src = message.getMsg_src();
			Intent intent = new Intent(activity, MessageShowImageActivity.class);
			intent.putExtra("path", src);
			intent.putExtra("flag", new File(src).exists() ? 0 : 1);
			activity.startActivity(intent);
		} else if (id == R.id.chat_conversation_msg_media_ll) {
			MessageSystemActivity.doPlayAudio(activity, message.getMsg_src());
		}
	}
}
