/*
 * Serializable push-message holder with title, content and a nested payload whose fields cover
 * friend-circle, friend, chat-member and chat-message notices, told apart by its type field.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

public class GetuiGson implements Serializable{

	public String title;

	public String content;

	public Playload playload;

	/**
	 * Inner, non-static class, so each Playload holds a reference to its enclosing GetuiGson; both
	 * are Serializable, so that reference can be serialized too.
	 */
	public class Playload implements Serializable {

		public int type; // 消息类型
		//FriendCircle :心得分享
		public int UserId; // 用户ID
		public int FriendCircleId;
		public String NickName;
		public String Avatar;
		//MyFriend：同意好友
		//HomeworkAnswer：解答作业
		//AddChatFriend：群聊成员添加
		public int ChatId;
		public int ChatType;
		public	String ChatName;
		public	String CreateDate;
		//ChatMessage：新的信息
		public int FromUserId;
		public String  FromUserNickName;
		public String  FromUserAvatar;
		public int Role;
		public String Message;
	}

}
