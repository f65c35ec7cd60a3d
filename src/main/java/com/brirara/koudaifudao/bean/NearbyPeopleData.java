/*
 * Carries a nearby user's profile, distance in meters and friendship state for the related-user
 * list.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * 附近的人（/friends/GetRelateUserList 每项，由 NearbyPeopleJsonParser 解析）
 */
public class NearbyPeopleData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Named Userid, not UserId as in UserInfo; getUserid below exposes it.
	 */
	public int Userid;
	public String Avatar;
	public String BackgroundImg;
	public String City;
	public String District;
	public String NickName;
	public String Province;
	public String Sex;
	public String Sign;
	public int UserRole;
	public int IsFriend;
	public String QRCodeImg;
	public int VerifyStatus;
	public String monicker;
	public String kjimg;
	public String Grade;
	public String Subject;
	public int IsFirstLogin;
	// 距离（米）
	public int Distance;
	public String Phone;
	// 本次添加好友的结果：1 未回应，2 已添加，3 失败，4 等待验证
	public int Checked;

	public int getUserid() {
		return Userid;
	}
}
