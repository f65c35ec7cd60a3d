/*
 * A user found by a number search, holding id, nickname, avatar and role, all read-only through
 * getters.
 */
package chat.entity;

import java.io.Serializable;

/**
 * 按号查找到的用户，UserId 为 0 表示没有
 */
public class SearchEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	int UserId;
	String NickName;
	String Avatar;
	int UserRole;

	public int getUserId() {
		return UserId;
	}

	public String getNickName() {
		return NickName;
	}

	public String getAvatar() {
		return Avatar;
	}

	public int getUserRole() {
		return UserRole;
	}
}
