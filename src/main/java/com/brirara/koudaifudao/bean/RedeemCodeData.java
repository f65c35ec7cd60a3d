/*
 * The tutoring card a redeem code maps to: its type, number of courses and title.
 */
package com.brirara.koudaifudao.bean;

/**
 * 兑换码对应的辅导卡
 */
public class RedeemCodeData {

	private int type;
	private int courseCount;
	private String title;

	public int getType() {
		return type;
	}
	public int getCourseCount() {
		return courseCount;
	}
	public String getTitle() {
		return title;
	}
}
