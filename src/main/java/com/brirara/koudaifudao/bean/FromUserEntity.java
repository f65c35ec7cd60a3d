/*
 * Holds the sender of a friend-circle post: numeric id, display name and avatar.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

/**
 * 朋友圈消息的发送人
 */
public class FromUserEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public int UserId;
	public String NickName;
	public String Avatar;
}
