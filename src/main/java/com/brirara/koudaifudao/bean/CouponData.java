/*
 * A serializable, read-only coupon holding its type and start time.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * 优惠券: type 1 提问题券, 2 课程券
 */
public class CouponData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	/** 生效时间, 毫秒 */
	private long start;

	public int getType() {
		return type;
	}
	public long getStart() {
		return start;
	}
}
