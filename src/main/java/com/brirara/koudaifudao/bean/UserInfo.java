package com.brirara.koudaifudao.bean;

import android.content.Context;

import java.io.Serializable;

import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 当前登录用户与服务器返回的用户资料（/Account/Info、/Account/Login 等直接解析为本类）
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int UserId;
	public String NickName;
	public String Avatar;
	// 1学生；2、4老师
	public int UserRole;
	public int Grade;
	public String Subject;
	public int Sex;
	public String Sign;
	public String Phone;
	public String Province;
	public String City;
	public String District;
	public int IsFirstLogin;
	public String BackgroundImg;
	public String QRCodeImg;
	// 0 账号；1 QQ；2 账号密码
	public int LoginType;
	public int IdentStatus;
	public int IsFriend;
	// 接口返回码
	public int Code;

	public String getNickName() {
		return NickName;
	}

	/**
	 * 保存当前登录用户的ID与登录时间，启动页、数据库与单点登录检查都读取它们
	 */
	public static void WriteUserInfo(Context context, int UserId) {
		PreferenceHelper.write(context, "first", "user", UserId);
		PreferenceHelper.write(context, "first", "login_time", String.valueOf(System.currentTimeMillis()));
	}
}
