/*
 * Holds one courseware entry together with its poster's profile, the id of the friend-circle post
 * it belongs to, and the likes and comments attached to it, as a Serializable value object. Every
 * field is public and also has a getter/setter pair, so direct field access and accessor calls
 * read and write the same state. The list setters store the caller's list reference as given, so
 * later changes to that list show through the getters.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CoursewareDetails implements Serializable{

	/**
	 * Kept at 1 by hand, so previously serialized instances still load only while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String Description;
	
	public int CoursewareId;
	
	public String ImgUrl;
	
	public String Title;
	
	public String AddTime;
	
	public String ResourceUrl;
	
	public int VisibleRange;
	
	public String NickName;
	
	public String Avatar;
	
	public int UserId;
	
	public int FriendCircleId;
	
	/**
	 * Java serialization of this bean also serializes every list element, so each element type
	 * must itself be Serializable; FriendsCircleComments is.
	 */
	public ArrayList<String> CommonValue;
	
	public ArrayList<PraiseData > Likes;
	
	public ArrayList<FriendsCircleComments> Comments;
	
	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getCoursewareId() {
		return CoursewareId;
	}

	public void setCoursewareId(int coursewareId) {
		CoursewareId = coursewareId;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getResourceUrl() {
		return ResourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		ResourceUrl = resourceUrl;
	}

	public int getVisibleRange() {
		return VisibleRange;
	}

	public void setVisibleRange(int visibleRange) {
		VisibleRange = visibleRange;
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

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	/**
	 * The accessor pair spells the name friendcircleId while the field is FriendCircleId; both
	 * reach the same field.
	 */
	public int getFriendcircleId() {
		return FriendCircleId;
	}

	public void setFriendcircleId(int friendcircleId) {
		FriendCircleId = friendcircleId;
	}

	public ArrayList<String> getCommonValue() {
		return CommonValue;
	}

	public void setCommonValue(ArrayList<String> commonValue) {
		CommonValue = commonValue;
	}

	public ArrayList<PraiseData> getLikes() {
		return Likes;
	}

	public void setLikes(ArrayList<PraiseData> likes) {
		Likes = likes;
	}

	public ArrayList<FriendsCircleComments> getComments() {
		return Comments;
	}

	public void setComments(ArrayList<FriendsCircleComments> comments) {
		Comments = comments;
	}
	
}
