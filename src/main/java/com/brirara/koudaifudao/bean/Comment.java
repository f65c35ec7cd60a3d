/*
 * Reuses the FriendsCircleComments fields under another name.
 */
package com.brirara.koudaifudao.bean;

/**
 * 动态的评论，字段同 FriendsCircleComments
 */
public class Comment extends FriendsCircleComments {

	private static final long serialVersionUID = 1L;
}
