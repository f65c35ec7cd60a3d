/*
 * Serves two screens through one listener: onChatInfo stores the fetched group info and
 * onChatInfoFinished builds room data from it, so the first must run before the second. With the
 * invite screen set it turns on multi-select and sends the room data as a room message; otherwise
 * it copies JoinVerify and MemberCount into the settings screen and local table, passes the room
 * data to exitGroup, and broadcasts APPLP_FRIENDS with flage 2.
 */
package unnamed;

import android.content.Intent;

import User.ChatInfo;

import com.brirara.koudaifudao.GroupChatActivitySettings;
import com.brirara.koudaifudao.GroupChatAddActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群设置改动后的群资料：通知成员（exitGroup）；自己退出时删去本地会话并关闭，否则刷新本页。
 * 邀请页：邀请成功后的群资料存进本地会话并通知全体成员
 */
public class ChatInfoCallback implements ChatInfoListener {
	GroupChatActivitySettings activity;
	GroupChatAddActivity addActivity;
	ChatInfo chatInfo;

	/**
	 * Each constructor sets one screen and leaves the other null; addActivity being null selects
	 * the settings branch below.
	 */
	public ChatInfoCallback(GroupChatActivitySettings activity) {
		this.activity = activity;
	}

	public ChatInfoCallback(GroupChatAddActivity addActivity) {
		this.addActivity = addActivity;
	}

	@Override
	public void onChatInfo(ChatInfo chatInfo) {
		this.chatInfo = chatInfo;
	}

	/**
	 * 通知里的群资料（room_data）：收到的客户端按这些字段建会话
	 */
	static JSONObject room(ChatInfo chatInfo, JSONArray members) throws JSONException {
		JSONObject room = new JSONObject();
		room.put("ChatId", chatInfo.ChatId);
		room.put("ChatName", chatInfo.ChatName);
		room.put("ChatIcon", chatInfo.ChatIcon);
		room.put("MemberCount", chatInfo.MemberCount);
		room.put("QrCodeImg", chatInfo.QrCodeImg);
		room.put("Pid", chatInfo.Pid);
		room.put("JoinVerify", chatInfo.JoinVerify);
		room.put("Members", members);
		return room;
	}

	@Override
	public void onChatInfoFinished() {
		JSONObject room;
		try {
			room = room(chatInfo, new JSONArray(chatInfo.members));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (addActivity != null) {
			addActivity.isMultiSelect = true;
			addActivity.sendRoomMessage(room.toString());
			return;
		}
		activity.chatInfo.JoinVerify = chatInfo.JoinVerify;
		try {
			ChatInfo row = MyAppLication.chatDao.queryForId(chatInfo.ChatId);
			// A chat with no local row is not inserted; only an existing row gets the new values.
			if (row != null) {
				row.JoinVerify = chatInfo.JoinVerify;
				row.MemberCount = chatInfo.MemberCount;
				MyAppLication.chatDao.update(row);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		activity.exitGroup(room.toString());
		// Role 2 deletes the local chat row and finishes the screen, and the broadcast below still
		// runs afterwards.
		if (activity.userRole == 2) {
			try {
				MyAppLication.chatDao.deleteById(chatInfo.ChatId);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			activity.finish();
		}
		Intent intent = new Intent("APPLP_FRIENDS");
		intent.putExtra("flage", 2);
		activity.sendBroadcast(intent);
	}
}
