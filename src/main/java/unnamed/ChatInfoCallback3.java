/*
 * onChatInfo saves the new group into ChatActivity's static chatInfo and the local table;
 * onChatInfoFinished reads it back, collects member ids and nicknames, and sends a room creation
 * notification with ctype 1 and op_type 1 carrying the room data.
 */
package unnamed;

import User.ChatInfo;

import chat.activity.ChatActivity;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起聊天：群资料存库，再把建群操作通知全体成员（含自己，收到后进入聊天）
 */
public class ChatInfoCallback3 implements ChatInfoListener {
	ChatActivity activity;

	public ChatInfoCallback3(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChatInfo(ChatInfo chatInfo) {
		ChatActivity.chatInfo = chatInfo;
		try {
			MyAppLication.chatDao.createOrUpdate(chatInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChatInfoFinished() {
		ChatInfo chatInfo = ChatActivity.chatInfo;
		String ids = "";
		String names = "";
		JSONObject room;
		try {
			JSONArray members = new JSONArray(chatInfo.members);
			// Each member adds a trailing comma, so members 7 and 9 give ids "7,9,"; names follow
			// the same pattern and both keep the final comma.
			for (int i = 0; i < members.length(); i++) {
				JSONObject user = members.getJSONObject(i).getJSONObject("UserInfo");
				ids += user.getInt("UserId") + ",";
				names += user.getString("NickName") + ",";
			}
			// Any malformed member entry aborts here, before anything is sent.
			room = ChatInfoCallback.room(chatInfo, members);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		String userId = ChatActivity.getUserId(activity);
		MessageEntity entity = new MessageEntity();
		entity.setCtype("1");
		entity.setTo_user_ids(ids);
		entity.setTo_user_names(names);
		entity.setFrom_user_id(userId);
		entity.setFrom_user_name(activity.currentUser.NickName);
		entity.setRoom_data(room.toString());
		// Whole seconds as a plain integer string, without the ".0" that the support chat entity
		// carries.
		entity.setDate(String.valueOf(System.currentTimeMillis() / 1000));
		entity.setOp_type("1");
		try {
			String body = activity.parser.serializeChatRoomOperator(entity);
			activity.sendNotification(userId, ids, body, entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
