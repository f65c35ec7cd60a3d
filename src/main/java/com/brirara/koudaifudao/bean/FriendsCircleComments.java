/*
 * Serializable record of one comment on a friend-circle post: author id, name and avatar, text and
 * add time, plus Pid and an at-user id and name. Fields are public and mirrored by getter/setter
 * pairs, except ReplyList, which has no accessors and is reached only as a field.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

public class FriendsCircleComments implements Serializable{

	private static final long serialVersionUID = 1L;

	public String Avatar;
	
	public int CommentId;
	
	public int FriendCircleId;
	
	public int UserId;
	
	public String AddTime;
	
	public String Comment;
	
	public int Pid;
	
	/**
	 * The at-user id and name are set separately; nothing in this class keeps them consistent.
	 */
	public int AtUserId;
	
	public String UserName;
	
	public String AtUserName;
	
	/**
	 * FriendsCircleReplyList declares no fields, so serializing this comment carries no reply data
	 * through this reference.
	 */
	public FriendsCircleReplyList ReplyList;
	
	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public int getCommentId() {
		return CommentId;
	}

	public void setCommentId(int commentId) {
		CommentId = commentId;
	}

	public int getFriendCircleId() {
		return FriendCircleId;
	}

	public void setFriendCircleId(int friendCircleId) {
		FriendCircleId = friendCircleId;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public int getPid() {
		return Pid;
	}

	public void setPid(int pid) {
		Pid = pid;
	}

	public int getAtUserId() {
		return AtUserId;
	}

	public void setAtUserId(int atUserId) {
		AtUserId = atUserId;
	}
	
	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getAtUserName() {
		return AtUserName;
	}

	public void setAtUserName(String atUserName) {
		AtUserName = atUserName;
	}

}
