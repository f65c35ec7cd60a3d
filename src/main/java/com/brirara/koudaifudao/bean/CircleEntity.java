/*
 * A serializable reference to a friend-circle post: its id, comment text and image URL.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * 朋友圈消息所指的动态
 */
public class CircleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public int FriendCircleId;
	public String Comment;
	public String ImgUrl;
}
