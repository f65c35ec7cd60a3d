/*
 * Wraps the list of coaching cards in a response; getList returns the field as stored, which is
 * null if it was never set.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * 我的辅导卡返回数据
 */
public class CoachCardRetData {

	private ArrayList<CoachCardData> list;

	public ArrayList<CoachCardData> getList() {
		return list;
	}
}
