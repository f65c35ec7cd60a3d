/*
 * Items stay untyped (ArrayList<?>); no element type is parsed for them.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

/**
 * /topic/comment 返回; 评论本身由网页显示
 */
public class TopicSquareCommentListRetData {
	private ArrayList<?> items;

	public ArrayList<?> getItems() {
		return items;
	}
}
