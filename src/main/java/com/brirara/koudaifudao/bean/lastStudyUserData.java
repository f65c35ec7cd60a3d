package com.brirara.koudaifudao.bean;

/**
 * 最近学习该课程的学生
 */
public class lastStudyUserData {
	public int UserId;
	public String NickName;
	public String Avatar;
}
