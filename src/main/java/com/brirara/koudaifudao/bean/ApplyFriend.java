/*
 * A nearby-person record with an added isApply flag, used for friend requests.
 */
package com.brirara.koudaifudao.bean;

/**
 * 好友申请
 */
public class ApplyFriend extends NearbyPeopleData {

	private static final long serialVersionUID = 1L;

	public int isApply;
}
