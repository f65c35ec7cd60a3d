/*
 * A response wrapper that holds the list of matched contacts.
 */
package com.brirara.koudaifudao.bean;

import java.util.List;

/**
 * /friends/FuzzySearch 的返回
 */
public class Friend {
	public List<FriendInfo> list;
}
