// Stands in for the payment SDK behind a diamond top-up (Alipay / WeChat Pay): no money moves here, so every order answers unpaid.
package com.brirara.pay;

public class PayAgent {

	public static final int PAID = 9000;
	public static final int UNPAID = 6001;

	// no setter: only a test sets it, by reflection, to follow the path after a payment went through
	private static boolean paid;

	/** Pays an order of `money` diamonds by payType (101 Alipay, 102 WeChat) and tells how it ended. */
	public static int pay(String orderNo, int money, int payType) {
		if (orderNo == null || money <= 0) {
			return UNPAID;
		}
		return paid ? PAID : UNPAID;
	}
}
