/*
 * Extends UserInfo with the time a like was added, the friend-circle post id and a like id, each
 * behind a getter/setter pair; everything UserInfo holds is inherited.
 */
package com.brirara.koudaifudao.bean;

public class Like extends UserInfo {
	private static final long serialVersionUID = 1L;

	String AddTime;
	int friendCircleId;
	int likeid;

	public int getLikeid() {
		return likeid;
	}

	public void setLikeid(int likeid) {
		this.likeid = likeid;
	}

	public int getFriendCircleId() {
		return friendCircleId;
	}

	public void setFriendCircleId(int friendCircleId) {
		this.friendCircleId = friendCircleId;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		this.AddTime = addTime;
	}

}
