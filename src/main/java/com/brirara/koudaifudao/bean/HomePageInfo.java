/*
 * Serializable home-feed entry: who posted it (user id, nickname, avatar), when, a dynamic type
 * with an object id, a text comment, optional chat and courseware info, and its likes and
 * comments. Fields have package access and are read and written through getter/setter pairs. The
 * list setters keep the caller's list reference rather than building a new list.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageInfo implements Serializable {

	/**
	 * Kept at 1 by hand, so changing field types can break loading of earlier serialized entries.
	 */
	private static final long serialVersionUID = 1L;
	int FriendCircleId;
	int UserId;
	String AddTime;
	int DynamicType;
	int ObjectId;
	/**
	 * The String field Comment and the element type Comment of the Comments list share a name;
	 * Java keeps types and variables in separate namespaces, so both declarations resolve.
	 */
	String Comment;
	String NickName;
	String Avatar;
	/**
	 * Field names ChatInfo and CoursewareInfo match their type names; the type references still
	 * resolve to the types.
	 */
	ChatInfo ChatInfo;
	CoursewareInfo CoursewareInfo;
	ArrayList<Like> Likes;
	ArrayList<Comment> Comments;

	public int getFriendCircleId() {
		return FriendCircleId;
	}

	public void setFriendCircleId(int friendCircleId) {
		this.FriendCircleId = friendCircleId;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		this.UserId = userId;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		this.AddTime = addTime;
	}

	public int getDynamicType() {
		return DynamicType;
	}

	public void setDynamicType(int dynamicType) {
		this.DynamicType = dynamicType;
	}

	public int getObjectId() {
		return ObjectId;
	}

	public void setObjectId(int objectId) {
		this.ObjectId = objectId;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		this.Comment = comment;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public ChatInfo getChatInfo() {
		return ChatInfo;
	}

	public void setChatInfo(ChatInfo chatInfo) {
		ChatInfo = chatInfo;
	}

	/**
	 * The accessor pair is named CourseInfo, yet it reads and writes the CoursewareInfo field.
	 */
	public CoursewareInfo getCourseInfo() {
		return CoursewareInfo;
	}

	public void setCourseInfo(CoursewareInfo courseInfo) {
		this.CoursewareInfo = courseInfo;
	}

	public ArrayList<Like> getLikes() {
		return Likes;
	}

	public void setLikes(ArrayList<Like> likes) {
		Likes = likes;
	}

	public ArrayList<Comment> getComments() {
		return Comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		Comments = comments;
	}
}
