/*
 * One page of friend-circle posts plus maxpage, the page count; MyEntity reuses this shape for the
 * cached first page.
 */
package com.brirara.koudaifudao.bean;

import java.util.List;

/**
 * /FriendCircle/My 的返回：一页动态和总页数
 */
public class MyFriendsCircleRetData {
	List<MyFriendsCircleData> list;
	int maxpage;

	public List<MyFriendsCircleData> getList() {
		return list;
	}

	public int getMaxpage() {
		return maxpage;
	}
}
