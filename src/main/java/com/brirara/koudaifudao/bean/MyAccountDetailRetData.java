/*
 * Wraps one response listing account-detail entries under the items key.
 */
package com.brirara.koudaifudao.bean;

import java.util.List;

/**
 * 账户明细返回数据
 */
public class MyAccountDetailRetData {

	private List<MyAccountDetailData> items;

	public List<MyAccountDetailData> getItems() {
		return items;
	}
}
