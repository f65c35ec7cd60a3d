/*
 * One class serves two screens: as an item listener it toggles a row in the group chat list
 * adapter; as a click listener on message views it turns the tagged row into an HMessage and acts
 * by view id. The avatar opens user details, an image opens video playback for type 204 or the
 * full image otherwise, the audio area plays the source, and the send-state icon on a type 201
 * message sets it to state 2 and resends it.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import User.UserInfo;

import com.brirara.koudaifudao.GroupChatListActivity;
import com.brirara.koudaifudao.MessageActivity;
import com.brirara.koudaifudao.MessageShowImageActivity;
import com.brirara.koudaifudao.R;
import com.brirara.koudaifudao.VideoPlayActivity;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.bean.HMessage;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;

import java.io.File;

/**
 * 选择群聊：点一行切换选中。会话页：点消息里的头像看资料、点图片看大图、点板书播放、点语音播放、点发送失败重发文字
 */
public class ChatItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
	GroupChatListActivity activity;
	MessageActivity messageActivity;
	String type;

	/**
	 * Only onItemClick works with this constructor; onClick needs the MessageActivity one, and
	 * vice versa.
	 */
	public ChatItemClickListener(GroupChatListActivity activity) {
		this.activity = activity;
	}

	public ChatItemClickListener(MessageActivity messageActivity, String type) {
		this.messageActivity = messageActivity;
		this.type = type;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.adapter.toggle(position);
	}

	@Override
	public void onClick(View v) {
		MessageActivity a = messageActivity;
		Cursor cursor = MessageActivity.getConversationAdapter(a).getCursor();
		// Views carry their row index as an Integer tag; a missing tag or a row the cursor can't
		// reach ignores the click.
		if (!(v.getTag() instanceof Integer) || !cursor.moveToPosition((Integer) v.getTag())) {
			return;
		}
		HMessage message = ChatMessageDAO.toHMessage(cursor);
		int id = v.getId();
		if (id == R.id.chat_conversation_msg_photo) {
			UserInfo user = new UserInfo();
			// parseInt throws if the sender id isn't numeric.
			user.Userid = Integer.parseInt(message.getFrom_user_id());
			user.NickName = message.getFrom_nickname();
			user.Avatar = message.getFrom_avatar();
			UserViews.openDetails(a, user);
		} else if (id == R.id.chat_conversation_msg_image_left || id == R.id.chat_conversation_msg_image_right) {
			if ("204".equals(message.getMsg_type())) {
				a.startActivity(new Intent(a, VideoPlayActivity.class).putExtra("message", message));
			} else {
				String src = message.getMsg_src();
				Intent intent = new Intent(a, MessageShowImageActivity.class);
				intent.putExtra("path", src);
				// flag is 0 when a file exists at src and 1 when none does.
				intent.putExtra("flag", new File(src).exists() ? 0 : 1);
				a.startActivity(intent);
			}
		} else if (id == R.id.chat_conversation_msg_media_ll) {
			MessageActivity.playAudioOf(a, message.getMsg_src());
		} else if (id == R.id.chat_conversation_msg_send_isok && "201".equals(message.getMsg_type())) {
			// The row goes to state 2 for the current user and room before the resend starts.
			ChatMessageDAO.updateMessageIsSendOkState(a, MessageActivity.getCurrentUserId(),
					MessageActivity.getRoomId(a), "2", message.get_id());
			SendImageThread.resend(a, message);
		}
	}
}
