/*
 * Holds a user profile parsed from account responses, for the logged-in user and for others,
 * together with login type, friend flag and the response Code. UserId is the @Id key for local
 * storage. The static WriteUserInfo records which user is logged in and when.
 */
package com.brirara.koudaifudao.bean;

import android.content.Context;

import java.io.Serializable;

import org.kymjs.kjframe.database.annotate.Id;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 当前登录用户与服务器返回的用户资料（/Account/Info、/Account/Login 等直接解析为本类）
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	public int UserId;
	public String NickName;
	public String Avatar;
	// 1学生；2、4老师
	public int UserRole;
	public String Grade;
	public String Subject;
	/**
	 * Defaults to the string "0", so a response without a sex value still leaves a non-null
	 * string.
	 */
	public String Sex = "0";
	public String Sign;
	public String Phone;
	public String Province;
	public String City;
	public String District;
	public int IsFirstLogin;
	/**
	 * Defaults to an empty string, so reads before a server value arrives never get null.
	 */
	public String BackgroundImg = "";
	public String QRCodeImg;
	// 0 账号；1 QQ；2 账号密码
	public int LoginType;
	public int IdentStatus;
	public int IsFriend;
	// 接口返回码
	public int Code;

	public int getUserId() {
		return UserId;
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

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getSign() {
		return Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

	public int getUserRole() {
		return UserRole;
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getSubject() {
		return Subject;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String district) {
		District = district;
	}

	/**
	 * 保存当前登录用户的ID与登录时间，启动页、数据库与单点登录检查都读取它们
	 */
	public static void WriteUserInfo(Context context, int UserId) {
		// Both values go to the preference file named first under the keys user and login_time;
		// readers must use the same file and keys.
		PreferenceHelper.write(context, "first", "user", UserId);
		// Stored as a String of epoch milliseconds, so readers must parse it back to a long.
		PreferenceHelper.write(context, "first", "login_time", String.valueOf(System.currentTimeMillis()));
	}
}
