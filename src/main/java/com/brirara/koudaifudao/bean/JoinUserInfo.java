/*
 * Stores one request to join a tutoring room, kept locally with the requester's profile and date
 * until the room owner acts on it.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 申请加入辅导的用户（xmpp ctype 3），本地保存待房主验证
 */
public class JoinUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	public int IndexId;
	public int ChatId;
	public int UserId;
	public int UserRole;
	public String NickName;
	public String Avatar;
	public String date;
	// 0 待验证；1 已邀请
	public int Joinflag;
}
