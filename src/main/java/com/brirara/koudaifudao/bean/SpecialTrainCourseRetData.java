/*
 * One page of special-course entries; count is reported apart from items.size() and can drive
 * paging.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * /course/square193 返回
 */
public class SpecialTrainCourseRetData {
	private int count;
	private ArrayList<SpecialTrainCourseData> items;

	public int getCount() {
		return count;
	}

	public ArrayList<SpecialTrainCourseData> getItems() {
		return items;
	}
}
