/*
 * Records one like on a friend-circle entry: the like id, the entry's FriendCircleId, the liking
 * user's id and name, and when the like was added.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

public class PraiseData implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The fields are package-private, so other classes in this package can read them directly.
	 */
	int LikeId;
	int FriendCircleId;
	int UserId;
	String AddTime;
	String UserName;
	public int getLikeId() {
		return LikeId;
	}
	public void setLikeId(int likeId) {
		LikeId = likeId;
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
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	/**
	 * Static accessor that returns the serialization constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
