/*
 * Keeps the renamed group's info from onChatInfo and upserts it locally; onChatInfoFinished
 * broadcasts APPLP_FRIENDS with flage 2, sends members a reduced room object of ChatId, ChatName
 * and Members, and finishes the screen.
 */
package unnamed;

import android.content.Intent;

import User.ChatInfo;

import com.brirara.koudaifudao.ChatNameActivity;

import gestureApplication.MyAppLication;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 改名后的群资料：存库、刷新设置页，把新的群资料发给成员后关闭
 */
public class ChatInfoResponseListener implements ChatInfoListener {
	ChatNameActivity activity;
	ChatInfo chatInfo;

	public ChatInfoResponseListener(ChatNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChatInfo(ChatInfo chatInfo) {
		this.chatInfo = chatInfo;
		try {
			MyAppLication.chatDao.createOrUpdate(chatInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChatInfoFinished() {
		Intent intent = new Intent("APPLP_FRIENDS");
		intent.putExtra("flage", 2);
		activity.sendBroadcast(intent);
		// A JSON error only skips sending the room data; the screen still closes below.
		try {
			JSONObject room = new JSONObject();
			room.put("ChatId", chatInfo.ChatId);
			room.put("ChatName", chatInfo.ChatName);
			room.put("Members", new org.json.JSONArray(chatInfo.members));
			activity.sendRoomData(room.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.finish();
	}
}
