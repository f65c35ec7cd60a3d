/*
 * Handles the room info query. Each ChatInfo received is stored in a static field and saved to the
 * chat table. When the query finishes, the members JSON is walked to build id and name lists, and
 * a room operation message of type 1 is built, serialized and sent as a notification addressed to
 * the member id list.
 */
package unnamed;

import User.ChatInfo;

import chat.activity.SelectHostActivity;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择主持人：辅导资料存库，再把建群操作通知全体成员（含自己，收到后进入辅导）
 */
public class SelectHostQueryCallback implements ChatInfoListener {
	SelectHostActivity activity;

	public SelectHostQueryCallback(SelectHostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChatInfo(ChatInfo chatInfo) {
		SelectHostActivity.chatInfo = chatInfo;
		try {
			MyAppLication.chatDao.createOrUpdate(chatInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChatInfoFinished() {
		// Relies on onChatInfo having already set the static chatInfo.
		ChatInfo chatInfo = SelectHostActivity.chatInfo;
		// Both lists end with a trailing comma; for example, members 7 and 9 give ids "7,9,".
		String ids = "";
		String names = "";
		JSONObject room;
		try {
			JSONArray members = new JSONArray(chatInfo.members);
			for (int i = 0; i < members.length(); i++) {
				JSONObject user = members.getJSONObject(i).getJSONObject("UserInfo");
				ids += user.getInt("UserId") + ",";
				names += user.getString("NickName") + ",";
			}
			room = ChatInfoCallback.room(chatInfo, members);
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed members JSON returns here, before the lists are stored or anything is
			// sent.
			return;
		}
		SelectHostActivity.setMemberIds(activity, ids);
		SelectHostActivity.setMemberNames(activity, names);

		MessageEntity entity = new MessageEntity();
		entity.setCtype("1");
		entity.setTo_user_ids(ids);
		entity.setTo_user_names(names);
		entity.setFrom_user_id(SelectHostActivity.getUserId(activity));
		entity.setFrom_user_name(activity.userInfo.NickName);
		entity.setRoom_data(room.toString());
		// The date is given in whole seconds since the epoch.
		entity.setDate(String.valueOf(System.currentTimeMillis() / 1000));
		entity.setOp_type("1");
		try {
			String body = activity.messageParser.serializeChatRoomOperator(entity);
			activity.sendNotification(SelectHostActivity.getUserId(activity), ids, body, entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
