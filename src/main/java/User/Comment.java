package User;

import java.io.Serializable;

/**
 * 一条评论
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	public int CommentId;
	public int FriendCircleId;
	public int UserId;
	public String AddTime;
	public String Comment;
	public int Pid;
	public int AtUserId;
	public String UserName;
	public String AtUserName;

	public void setCommentId(int commentId) {
		CommentId = commentId;
	}

	public void setfriendCircleId(int friendCircleId) {
		FriendCircleId = friendCircleId;
	}

	public void setUserid(int userid) {
		UserId = userid;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public void setPid(int pid) {
		Pid = pid;
	}

	public void setAtUserId(int atUserId) {
		AtUserId = atUserId;
	}

	public void setNickName(String nickName) {
		UserName = nickName;
	}

	public void setAtUserName(String atUserName) {
		AtUserName = atUserName;
	}
}
