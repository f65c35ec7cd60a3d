/*
 * Broadcast receiver that MessageActivity.onCreate registers for the friends-update action. It
 * reloads the current room's row from the local database and rebuilds its member list from the
 * stored JSON. It then recomputes the comma-joined ids and nicknames of every other member and
 * retitles the screen. It writes straight into the activity's package-visible fields, and a flag
 * extra of 5 also refreshes the unread badge.
 */
package com.brirara.koudaifudao;

import User.ChatInfo.Member;
import User.UserInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import gestureApplication.MyAppLication;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity$MsgReceiver1
extends BroadcastReceiver
{
  final MessageActivity activity;

  public MessageActivity$MsgReceiver1(MessageActivity messageActivity) {
    activity = messageActivity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    int flage = intent.getIntExtra("flage", -1);
    String chatid = intent.getStringExtra("chatid");    
    try {
		// Replaces the activity's chatInfo with a fresh row for the current room. When no row
		// exists it returns here, before any title or member-list change.
		activity.chatInfo = MyAppLication.chatDao.queryBuilder().where().eq("ChatId", MessageActivity.getRoomId(activity)).queryForFirst();
		if(activity.chatInfo==null){
			return;
		}
		// The members column holds a JSON array. Each entry needs MemberRole, NoticeFlag and a
		// UserInfo object with UserId, Avatar, NickName and QRCodeImg. A missing key throws
		// JSONException, which leaves Members holding only the entries parsed before it.
		JSONArray initJSONArray = new JSONArray(activity.chatInfo.members);
		activity.chatInfo.Members = new ArrayList<Member>();
		for (int iii = 0; iii < initJSONArray.length(); iii++) {
			JSONObject initJSONObject = initJSONArray.getJSONObject(iii);
			Member member = new Member();
			member.MemberRole = initJSONObject.getInt("MemberRole");
			member.NoticeFlag = initJSONObject.getInt("NoticeFlag");
			member.UserInfo = new UserInfo();
			JSONObject userInfoJSONObject = initJSONObject.getJSONObject("UserInfo");
			member.UserInfo.Userid = userInfoJSONObject.getInt("UserId");
			member.UserInfo.Avatar = userInfoJSONObject.getString("Avatar");
			member.UserInfo.NickName = userInfoJSONObject.getString("NickName");
			member.UserInfo.QRCodeImg = userInfoJSONObject.getString("QRCodeImg");
			activity.chatInfo.Members.add(member);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	} catch (SQLException e) {
		e.printStackTrace();
	}
    if (activity.chatInfo != null) {
	activity.memberIds = "";
	activity.memberNames = "";
	// Skips the current user and puts a comma after every member except the one at the last index.
	// Example: ids 7, 9 and 12 with current user 12 give "7,9,".
	for (int i = 0; i < activity.chatInfo.Members.size(); i++) {
		if (!MessageActivity.getCurrentUserId().equals(String.valueOf(activity.chatInfo.Members.get(i).getUserinfo().Userid))) {
			if (i == activity.chatInfo.Members.size() - 1) {
				activity.memberIds = MessageActivity.getMemberIds(activity) + String.valueOf(activity.chatInfo.Members.get(i).getUserinfo().Userid);
				activity.memberNames = activity.memberNames + String.valueOf(activity.chatInfo.Members.get(i).getUserinfo().NickName);
			} else {
				activity.memberIds = MessageActivity.getMemberIds(activity) + String.valueOf(activity.chatInfo.Members.get(i).getUserinfo().Userid) + ",";
				activity.memberNames = activity.memberNames + String.valueOf(activity.chatInfo.Members.get(i).getUserinfo().NickName) + ",";
			}
		}
	}
    }
    // Only memberNames loses a trailing comma here, while memberIds keeps it.
    if (activity.memberNames.endsWith(",")) {
    	activity.memberNames = activity.memberNames.substring(0, activity.memberNames.lastIndexOf(","));
    }
    // An empty chat name falls back to the joined member names.
    if(activity.chatInfo.ChatName.equals("")){
    	activity.titleView.setText(activity.memberNames);
    }else{
    	activity.titleView.setText(activity.chatInfo.ChatName);
    }
    Log.d("sourceAddress", "更新后的用户ID=" + MessageActivity.getMemberIds(activity) + "====" + "flag" + flage);
    // Only flag 5 triggers an action; the -1 default for a missing extra and every other value do
    // nothing.
    switch (flage)
    {
    case 5:
	    activity.refreshUnreadBadge();
		break;
    default:
		break;
    }
  }
}
