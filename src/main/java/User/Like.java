package User;

import java.io.Serializable;

/**
 * 一条赞
 */
public class Like implements Serializable {

	private static final long serialVersionUID = 1L;

	public int LikeId;
	public int FriendCircleId;
	public int UserId;
	public String AddTime;
	public String UserName;

	public void setLikeid(int likeid) {
		LikeId = likeid;
	}

	public void setFriendCircleId(int friendCircleId) {
		FriendCircleId = friendCircleId;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserid(int userid) {
		UserId = userid;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getUserName() {
		return UserName;
	}

	public void setNickName(String nickName) {
		UserName = nickName;
	}
}
