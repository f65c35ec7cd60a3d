/*
 * A phone-book contact's name and number, plus a settable sortLetters string used for ordering.
 */
package com.brirara.koudaifudao.bean;

/**
 * 手机通讯录联系人
 */
public class PhoneInfo {
	public String PhoneName;
	public String PhoneNum;
	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
