/*
 * Lets the user edit the name of one chat. At creation, unregisterConnectionReceiver loads the
 * first stored user and the chat named by the "ChatID" extra. It rebuilds the chat's member list
 * from the JSON text in members, styles the title for the coaching variant and fills the name
 * field. registerConnectionReceiver and sendRoomData are public and not called within this class.
 * The first posts the user and chat ids to the chat info endpoint with a response listener. The
 * second wraps room JSON in an XML content message addressed to every member and sends it through
 * MyAppLication.sendMessage.
 */
package com.brirara.koudaifudao;

import User.ChatInfo;
import User.UserInfo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirara.NetWork.MyAsync;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatInfoResponseListener;
import unnamed.ChatNameBackListener;
import unnamed.ChatNameSaveListener;

public class ChatNameActivity extends BaseActivity{
	RelativeLayout titleLayout;
	ImageButton backButton;
	ImageView saveIcon;
	TextView titleText;
	TextView nameLabel;
	String chatId;
	public EditText nameEditText;
	public ChatInfo chatInfo;
	public UserInfo currentUser = null;
	/**
	 * Holds the "coach" extra, which is compared with a fixed label to choose the title styling.
	 */
	String role;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chage_chat_name);
		unregisterConnectionReceiver();
		
	}
	/**
	 * Runs once from onCreate, after setContentView, so findViewById can find the layout's views.
	 */
	void unregisterConnectionReceiver(){
		try {
			currentUser = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		chatId = getIntent().getStringExtra("ChatID");
		role = getIntent().getStringExtra("coach");
		titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
		titleText = (TextView)findViewById(R.id.rename);
		backButton = (ImageButton)findViewById(R.id.icon_back);
		backButton.setOnClickListener(new ChatNameBackListener(this));
			try {
				chatInfo = MyAppLication.chatDao
						.queryBuilder().where().eq("ChatId", chatId).queryForFirst();
				
				// The members column holds the member list as JSON text. Every entry needs
				// MemberRole, NoticeFlag and a UserInfo object with UserId, Avatar, NickName and
				// QRCodeImg, or getInt and getString throw. In that case the members added so far
				// remain in Members.
				JSONArray members = new JSONArray(
						chatInfo.members);
				chatInfo.Members = new ArrayList<ChatInfo.Member>();
				for (int j = 0; j < members.length(); j++) {
					JSONObject member = members.getJSONObject(j);
					ChatInfo.Member thisMember = new ChatInfo.Member();
					thisMember.MemberRole = member.getInt("MemberRole");
					thisMember.NoticeFlag = member.getInt("NoticeFlag");
					thisMember.UserInfo = new UserInfo();
					JSONObject user = member.getJSONObject("UserInfo");
					thisMember.UserInfo.Userid = user.getInt("UserId");
					thisMember.UserInfo.Avatar = user.getString("Avatar");
					thisMember.UserInfo.NickName = user.getString("NickName");
					thisMember.UserInfo.QRCodeImg = user.getString("QRCodeImg");
					chatInfo.Members.add(thisMember);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		nameLabel = (TextView)findViewById(R.id.chatname);
		// Only when the "coach" extra equals this label does the screen get a light grey title
		// bar, black title text and the coaching back icon; otherwise the layout's own styling
		// stays.
		if (role.equals("辅导设置")) {
			titleLayout.setBackgroundColor(Color.rgb(248, 248, 248));;
			nameLabel.setText("辅导名称");
			titleText.setTextColor(Color.BLACK);
			backButton.setImageResource(R.drawable.coach_back_selector);
			
			
		}
		nameEditText = (EditText)findViewById(R.id.chage_chatName);
		nameEditText.setText(chatInfo.ChatName);
		saveIcon = (ImageView)findViewById(R.id.chage_save);
		saveIcon.setOnClickListener(new ChatNameSaveListener(this));
	}
	public void registerConnectionReceiver(){
		JSONObject params = new JSONObject();
		try {
			params.put("userId", currentUser.Userid);
			params.put("chatId", chatInfo.ChatId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync loadMsg = new MyAsync(ChatNameActivity.this, false, "http://api.example/chat/info", params, null, "", 13);
		// The server's reply is handed to a ChatInfoResponseListener bound to this activity.
		loadMsg.setChatInfoListener(new ChatInfoResponseListener(this));
		loadMsg.startRequest();
	}
	public void sendRoomData(String roomJson){
		String cfmsg = "<content ctype=\"1\">";
		String toUserNames;
		String toUserId;
		String tousers ="";
		String fromUserId;
		fromUserId = currentUser.Userid + "";
		JSONArray users;
		toUserNames = "";
		toUserId = "";
		try {
			JSONObject room = new JSONObject(roomJson);
			users = room.getJSONArray("Members");
			// Each member's UserId gets a trailing comma in both id lists, so members 7 and 9 give
			// "7,9,". Nicknames are HTML-encoded so their characters cannot break the XML.
			for (int i = 0; i< users.length(); i++) {
				JSONObject user = users.getJSONObject(i)
						.getJSONObject("UserInfo");
				tousers += user.getInt("UserId") + ",";
				toUserId +=  user.getInt("UserId")+ ",";
				toUserNames += TextUtils.htmlEncode(user.getString("NickName"))+",";
			}} catch (JSONException e) {
			e.printStackTrace();
		}
		// Seconds since the epoch with a fraction, so 1500 milliseconds becomes 1.5.
		double millis = System.currentTimeMillis()/1000.0;
		cfmsg += "<to_user_names>" + toUserNames + "</to_user_names>";
		cfmsg += "<to_user_ids>" + toUserId + "</to_user_ids>";
		cfmsg += "<from_user_id>" + fromUserId + "</from_user_id>";
		cfmsg += "<from_user_name>"+ TextUtils.htmlEncode(String.valueOf(currentUser.NickName)) +"</from_user_name>";
		// The raw room JSON is HTML-encoded so its quotes and angle brackets stay as text inside
		// room_data.
		cfmsg += "<room_data>"+ TextUtils.htmlEncode(roomJson) +"</room_data>";
		cfmsg += "<date>"+ millis +"</date>";
		cfmsg += "<op_type>5</op_type>";
		cfmsg += "</content>";
		// Recipients are passed as the same comma-terminated id list, such as "7,9,".
		MyAppLication.sendMessage(cfmsg, fromUserId, tousers, this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes the activity, and repeated key events from a held key are
		// ignored. Either way the event still goes on to super.onKeyDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				finish();
			}
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
