/*
 * Serializable row of account transaction history: a detail id, a type code, money and balance, a
 * description key, a bookkeeping int, creation time and a transaction number string, each behind a
 * getter/setter pair.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * @Description：个人账户详情数据结构
 */
public class MyAccountDetailData implements Serializable {

	/**
	 * Kept at 1 by hand, so earlier serialized rows load only while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private int transactionDetailID;
	private int type;
	/**
	 * Money and balance are ints, so neither can go past 2,147,483,647; this class does not fix
	 * their unit.
	 */
	private int money;
	private int balance;
	private String descriptionkey;
	private int bookkeeping;
	/**
	 * Creation time is a long, unlike the int fields, so it can hold epoch-millisecond values.
	 */
	private long createdAt;
	/**
	 * Held as text, so digits are kept exactly as received, including leading zeros and values too
	 * long for a long.
	 */
	private String transactionNumber;
	
	public int getTransactionDetailID() {
		return transactionDetailID;
	}
	public void setTransactionDetailID(int transactionDetailID) {
		this.transactionDetailID = transactionDetailID;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public String getDescriptionkey() {
		return descriptionkey;
	}
	public void setDescriptionkey(String descriptionkey) {
		this.descriptionkey = descriptionkey;
	}
	public int getBookkeeping() {
		return bookkeeping;
	}
	public void setBookkeeping(int bookkeeping) {
		this.bookkeeping = bookkeeping;
	}
	public long getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}
	public String getTransactionNumber() {
		return transactionNumber;
	}
	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

}
