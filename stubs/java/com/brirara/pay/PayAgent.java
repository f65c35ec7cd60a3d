// Stands in for the payment SDK behind a diamond top-up (Alipay / WeChat Pay): no money moves here, so every order answers unpaid.
package com.brirara.pay;

public class PayAgent {

	public static final int PAID = 9000;
	public static final int UNPAID = 6001;

	private static boolean paidForTests;

	/** Only tests call this, to follow the path after a payment went through. */
	public static void answerPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	/** Pays an order of `money` diamonds by payType (101 Alipay, 102 WeChat) and tells how it ended. */
	public static int pay(String orderNo, int money, int payType) {
		if (orderNo == null || money <= 0) {
			return UNPAID;
		}
		return paidForTests ? PAID : UNPAID;
	}
}
