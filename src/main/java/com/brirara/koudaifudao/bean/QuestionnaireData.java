/*
 * One question order from the question list: id, status, type, buy type, price, two name strings,
 * an image, creation time and an appeal flag.
 */
package com.brirara.koudaifudao.bean;

/**
 * 问题单
 */
public class QuestionnaireData {
	private int questionId;
	/**
	 * 1 待接单, 2 已接单, 3 已撤销
	 */
	private int status;
	/**
	 * 1 提问, 2 检查作业
	 */
	private int type;
	private int buytype;
	private int price;
	private String sname;
	private String tname;
	private String img;
	/**
	 * A long, wide enough for an epoch timestamp.
	 */
	private long createdAt;
	private int isAppeal;

	public int getQuestionId() {
		return questionId;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public int getBuytype() {
		return buytype;
	}

	public int getPrice() {
		return price;
	}

	public String getSname() {
		return sname;
	}

	public String getTname() {
		return tname;
	}

	public String getImg() {
		return img;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public int getIsAppeal() {
		return isAppeal;
	}
}
