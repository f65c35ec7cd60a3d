package com.brirara.koudaifudao.bean;

/**
 * 最近作答该课程的学生
 */
public class lastAnsserUserData {
	public int UserId;
	public String NickName;
	public String Avatar;
}
