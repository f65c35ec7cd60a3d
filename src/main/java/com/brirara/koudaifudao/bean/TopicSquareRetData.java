/*
 * One page of topic-square entries, with count reported apart from the item list.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * /topic/square 返回
 */
public class TopicSquareRetData {
	private int count;
	private ArrayList<TopicSquareData> items;

	public int getCount() {
		return count;
	}

	public ArrayList<TopicSquareData> getItems() {
		return items;
	}
}
