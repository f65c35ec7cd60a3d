/*
 * Serializable account summary of five int totals: ep, two coupon counts, and top-up and presented
 * amounts, behind private fields and getter/setter pairs.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * @Description：我的账户item数据实体类
 */
public class MyAccountData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Every total is an int, so a value above 2,147,483,647 cannot be held and overflows if
	 * computed past it.
	 */
	private int ep;
	private int Qcoupon;
	private int Ccoupon;
	private int topup;
	private int presented;
	
	public int getEp() {
		return ep;
	}
	public void setEp(int ep) {
		this.ep = ep;
	}
	public int getQcoupon() {
		return Qcoupon;
	}
	public void setQcoupon(int qcoupon) {
		this.Qcoupon = qcoupon;
	}
	public int getCcoupon() {
		return Ccoupon;
	}
	public void setCcoupon(int ccoupon) {
		this.Ccoupon = ccoupon;
	}
	public int getTopup() {
		return topup;
	}
	public void setTopup(int topup) {
		this.topup = topup;
	}
	public int getPresented() {
		return presented;
	}
	public void setPresented(int presented) {
		this.presented = presented;
	}
	
}
