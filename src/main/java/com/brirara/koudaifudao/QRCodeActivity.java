/*
 * Shows a chat group's QR code together with its name, member count and teacher, filled in one of
 * two ways. When the screen was not opened from a scan, onCreate reads the chat row from the local
 * chatDao by the ChatID extra, turns its stored members JSON string into the Members list with
 * parseMembers, and fills the views at once. When it was opened from a scan, loadChatInfo sends a
 * request, and its callback is handed this activity so it can feed the reply to applyChatInfo.
 * parseMembers must run before getTeacherName, getTeacherId or getMemberIds, because all three
 * walk chatInfo.Members. currentUser is loaded once in onCreate and is then read by loadChatInfo
 * and buildMessageBody.
 */
package com.brirara.koudaifudao;

import User.ChatInfo;
import User.ChatInfo.Member;
import User.UserInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import unnamed.QRCodeBackListener;
import unnamed.QRCodeChatInfoCallback;
import unnamed.QRCodeEnterChatListener;
import unnamed.QRCodeUserInfoCallback;

public class QRCodeActivity extends BaseActivity {
	TextView titleView, chatNameView, memberCountView;
	public boolean fromQRCode;
	ImageView qrImageView;
	public String chatId;
	public ChatInfo chatInfo;
	RelativeLayout enterChatLayout;
	boolean showEnterButton;
	TextView enterText;
	ImageButton backButton;
	DisplayImageOptions displayOptions;
	/**
	 * Set once in onCreate from the first row of the local user table, and null if that query
	 * throws.
	 */
	private UserInfo currentUser;

	// 供外部回调类读取当前用户
	public static UserInfo getCurrentUser(QRCodeActivity activity){
		return activity.currentUser;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qrcode);
		// Failed loads show icon_fail, bitmaps are drawn with a corner radius of 15, loading waits
		// 50 ms, and results are cached in both memory and disk, with EXIF orientation taken into
		// account.
		displayOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_fail)
				.displayer(new RoundedBitmapDisplayer(15))
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(50)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		
		titleView = (TextView)findViewById(R.id.titname);
		chatNameView = (TextView)findViewById(R.id.chatname);
		memberCountView = (TextView)findViewById(R.id.chatnum);
		qrImageView = (ImageView)findViewById(R.id.qrcimg);
		
		// The isQRCode extra defaults to false and isShow defaults to true, so a bare intent takes
		// the local-database path and shows the enter button.
		chatId = getIntent().getStringExtra("ChatID");
		fromQRCode = getIntent().getBooleanExtra("isQRCode", false);
		enterChatLayout = (RelativeLayout)findViewById(R.id.EnterChat);
		showEnterButton = getIntent().getBooleanExtra("isShow", true);
		enterText = (TextView)findViewById(R.id.entrytext);
		
		enterChatLayout.setOnClickListener(new QRCodeEnterChatListener(this));
		backButton = (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(new QRCodeBackListener(this));
		try {
			// queryForFirst yields null when the user table is empty.
			currentUser = MyAppLication.userDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		if(!fromQRCode){
			
			try {
				// Looks up the stored chat whose ChatId column equals the ChatID extra.
				chatInfo = MyAppLication.chatDao.queryBuilder().where().eq("ChatId", chatId).queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// A chat that is not stored on this device has nothing to show.
			if(chatInfo == null){
				finish();
				return;
			}
			// Must come before getTeacherName below, which iterates the Members list built here.
			parseMembers();
			// An empty name gets the fixed default label, so the title never begins with a bare
			// parenthesis.
			if(chatInfo.ChatName.equals(""))
				chatInfo.ChatName = "辅导";
			// For example, a ChatName of "Math" with MemberCount 5 gives "Math(5人)".
			String fullTitle = chatInfo.ChatName + "(" + chatInfo.MemberCount +"人)";
			titleView.setText("辅导二维码");
			chatNameView.setText(fullTitle);
			memberCountView.setText("辅导老师:" + getTeacherName());
			ImageLoader.getInstance().displayImage(chatInfo.QrCodeImg, qrImageView, displayOptions);
			if(showEnterButton)
				enterChatLayout.setVisibility(View.VISIBLE);
			else
				enterChatLayout.setVisibility(View.GONE);
			enterText.setText("进入该辅导群");
		}else {
			// Scan path: nothing is shown until the chat-info callback answers; true is passed
			// through as the refresh flag.
			loadChatInfo(true);
		}
		
	}
	/**
	 * Returns the nickname of the first member whose MemberRole is 2, or a fixed placeholder when
	 * no member has that role.
	 */
	String getTeacherName(){
		for(Member member : chatInfo.Members){
			
			if(member.MemberRole==2){
				
				return member.UserInfo.NickName;
			}
		}
		return "无";
	}
	/**
	 * Rebuilds chatInfo.Members from the JSON array string in chatInfo.members. Each element needs
	 * MemberRole, NoticeFlag and a UserInfo object holding UserId, Avatar, NickName and QRCodeImg.
	 * If the string is not a JSON array, the exception is thrown before the new list is created,
	 * so Members keeps its old value. If a later element is missing a key, the members parsed
	 * before it remain and the rest are dropped.
	 */
	void parseMembers(){
		JSONObject memberObj;
		try {
			JSONArray memberArr = new JSONArray(chatInfo.members);
			chatInfo.Members = new ArrayList<Member>();
			for(int i=0;i<memberArr.length();i++){
				memberObj = memberArr.getJSONObject(i);
				Member member = new Member();
				member.MemberRole = memberObj.getInt("MemberRole");
				member.NoticeFlag = memberObj.getInt("NoticeFlag");
				member.UserInfo = new UserInfo();
				JSONObject userObj = memberObj.getJSONObject("UserInfo");
				member.UserInfo.Userid = userObj.getInt("UserId");
				member.UserInfo.Avatar = userObj.getString("Avatar");
				member.UserInfo.NickName = userObj.getString("NickName");
				member.UserInfo.QRCodeImg = userObj.getString("QRCodeImg");
				chatInfo.Members.add(member);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses the same role-2 rule as getTeacherName, returning the teacher's numeric user id as a
	 * string, or an empty string when no member has role 2.
	 */
	public String getTeacherId(){
		
		for(Member member : chatInfo.Members){
			if(member.MemberRole==2){
				return member.UserInfo.Userid+"";
				}
		}
		return "";
	}
	/**
	 * Appends every member's id followed by a comma, so ids 7 and 9 give "7,9,", and an empty
	 * member list gives "".
	 */
	public String getMemberIds(){
		
		String ids = "";
		for(Member member : chatInfo.Members){
			ids += (member.UserInfo.Userid+",");
		}
		return ids;
	}
	
	/**
	 * Sends a JSON body with userid and chatId to the given url through MyAsync under request code
	 * 21; QRCodeUserInfoCallback receives this activity to handle the reply.
	 */
	public void requestUserInfo(String userId,String chatId,String url){
		JSONObject obj = new JSONObject();
		try {
			obj.put("userid",userId);
			obj.put("chatId",chatId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MyAsync userInfo = new MyAsync(QRCodeActivity.this, true, url, obj, null, "获取信息", 21);
		userInfo.setUserInfoListener(new QRCodeUserInfoCallback(this));
		userInfo.startRequest();
    }


	/**
	 * Builds the XML-like message text: ctype is "3" for a group chat and "1" otherwise. The group
	 * branch writes room, sender id, role, escaped nickname, avatar and date. The single branch
	 * writes recipient names and ids, sender id and escaped name, the escaped opCode as room_data,
	 * the date and op_type. opCode is only used in the single branch.
	 */
	public String buildMessageBody(boolean gChat, String opCode){
		
		//cType
		String body = "<content ctype=\"" + (gChat ? "3" : "1") + "\">";
		
		//单聊时parms需要多加一个<op_type>2</op_type>
		String parms = "";
		String temp = "";
		if (gChat){
			temp = "<room_id>" + chatInfo.ChatId + "</room_id>";		
			parms += temp;
			
			temp = "<from_user_id>"+currentUser.Userid+"</from_user_id>";
			parms += temp;
			
			//单聊do not need
			temp = "<from_role>"+currentUser.UserRole+"</from_role>";
			parms += temp;
			
			// String.valueOf turns a null nickname into the text "null" before it is HTML-escaped.
			temp = "<from_nickname>"+TextUtils.htmlEncode(String.valueOf(currentUser.NickName))+"</from_nickname>";
			parms += temp;
			
			temp = "<from_avatar>"+currentUser.Avatar+"</from_avatar>";
			parms += temp;
			
			
			// Seconds since the epoch as a double, so 12345 ms becomes "12.345".
			double mDate = ((double)System.currentTimeMillis())/1000;
			temp = "<date>" + mDate + "</date>";
			parms += temp;
									
			
		}else{
			
			String myUserName = "<to_user_names>";
			String toUserIDs = "";
			String toUsernames = "";
			// The recipient list holds only the current user, so a user id of 42 yields "42," in
			// to_user_ids, and the escaped nickname plus a comma in to_user_names.
			toUserIDs += currentUser.Userid + ",";
			toUsernames += TextUtils.htmlEncode(String.valueOf(currentUser.NickName))+",";				
			myUserName += toUsernames;
			myUserName += "</to_user_names>";			
			parms += myUserName;
			
			
			temp = "<to_user_ids>" + toUserIDs + "</to_user_ids>";
			parms += temp;
						
			temp = "<from_user_id>" + currentUser.Userid + "</from_user_id>";
			parms += temp;
			
			temp = "<from_user_name>" + TextUtils.htmlEncode(String.valueOf(currentUser.NickName)) + "</from_user_name>";
			parms += temp;
			
			temp = "<room_data>"+ TextUtils.htmlEncode(opCode) + "</room_data>";
			parms += temp;
			//标示时间
			double mDate = ((double)System.currentTimeMillis())/1000;
			temp = "<date>" + mDate + "</date>";
			parms += temp;
			
			temp = "<op_type>2</op_type>";
			parms += temp;
					
		}
		
		body += (parms + "</content>");
		// Logs the full body at error level under the tag "body".
		Log.e("body", body);
		return body;
	}
	/**
	 * Posts userId and chatId under request code 13; QRCodeChatInfoCallback receives this activity
	 * and the refresh flag, so it can pass the reply on, for example to applyChatInfo.
	 */
	public void loadChatInfo(boolean refresh){
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId",currentUser.Userid);
			obj.put("chatId", chatId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyAsync getChatInfo = new MyAsync(QRCodeActivity.this, true, "http://api.tutorapp.example/chat/info", obj, null, "获取群聊信息", 13);
		getChatInfo.setUserInfoListener(new QRCodeChatInfoCallback(this, refresh));
		getChatInfo.startRequest();
	}
	
	/**
	 * Copies the server fields into the existing chatInfo object and then reparses the members.
	 * getInt and getString throw on a missing key, and then the fields set before that key keep
	 * their new values while the views are not updated. The labels differ from the local path: the
	 * title view gets name plus count, the name view gets only the name, and the count view gets a
	 * total.
	 */
	public void applyChatInfo(JSONObject chatObj){
		try {
			chatInfo.ChatId = chatObj.getInt("ChatId");
			chatInfo.ChatName = chatObj.getString("ChatName");
			chatInfo.MemberCount = chatObj.getInt("MemberCount");
			chatInfo.QrCodeImg = chatObj.getString("QrCodeImg");
			chatInfo.Pid = chatObj.getInt("Pid");
			chatInfo.JoinVerify=chatObj.getInt("JoinVerify");
			chatInfo.members = chatObj.getString("Members");
			parseMembers();
			
			String fullTitle = chatInfo.ChatName + "(" + chatInfo.MemberCount +"人)";
			titleView.setText(fullTitle);
			chatNameView.setText(chatInfo.ChatName);
			memberCountView.setText("共有"+chatInfo.MemberCount+"人");
			ImageLoader.getInstance().displayImage(chatInfo.QrCodeImg, qrImageView, displayOptions);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
