/*
 * Carries one notice: its Content text, an AddTime stored as a double, the owning user and a Type
 * code. The fields are public and can also be reached through the accessors.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;
	/*Content内容
	AddTime添加时间
	UserID用户ID
	Type类型0 待演算 1，待讲题*/
	public String Content;
	public double AddTime;
	public int UserID;
	public int Type;//0 待演算 1，待讲题
	
	
	
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	
	
	
	public double getAddTime() {
		return AddTime;
	}
	public void setAddTime(double addTime) {
		AddTime = addTime;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	/**
	 * The getter and setter are named UserId, but they read and write the field UserID.
	 */
	public int getUserId() {
		return UserID;
	}
	public void setUserId(int userId) {
		this.UserID = userId;
	}
}
