/*
 * Wraps a collection-list response whose items are MyCollectData entries.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * /collection/list 返回
 */
public class MyCollectRetData {
	private ArrayList<MyCollectData> items;

	public ArrayList<MyCollectData> getItems() {
		return items;
	}
}
