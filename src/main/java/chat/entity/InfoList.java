package chat.entity;

import java.io.Serializable;

/**
 * 朋友圈的一条动态
 */
public class InfoList implements Serializable {

	private static final long serialVersionUID = 1L;

	int FriendCircleId;
	int UserId;
	String AddTime;
	String Comment;
	String NickName;
	String Avatar;

	public int getFriendCircleId() {
		return FriendCircleId;
	}

	public int getUserId() {
		return UserId;
	}

	public String getAddTime() {
		return AddTime;
	}

	public String getComment() {
		return Comment;
	}

	public String getNickName() {
		return NickName;
	}

	public String getAvatar() {
		return Avatar;
	}
}
