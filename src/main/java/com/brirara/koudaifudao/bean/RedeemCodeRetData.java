/*
 * Pairs an integer Code with the RedeemCodeData payload of a redeem-code response.
 */
package com.brirara.koudaifudao.bean;

/**
 * 
 * 兑换码返回数据中心
 */
public class RedeemCodeRetData {
	private int Code;
	private RedeemCodeData data;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public RedeemCodeData getData() {
		return data;
	}

	public void setData(RedeemCodeData data) {
		this.data = data;
	}
}
