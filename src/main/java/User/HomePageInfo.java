package User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人主页的一条动态
 */
public class HomePageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	int FriendCircleId;
	int UserId;
	String AddTime;
	int DynamicType;
	int ObjectId;
	String Comment;
	String NickName;
	String Avatar;
	ChatInfo ChatInfo;
	CoursewareInfo CoursewareInfo;
	ArrayList<Like> Likes;
	ArrayList<Comment> Comments;

	public int getFriendCircleId() {
		return FriendCircleId;
	}

	public void setFriendCircleId(int friendCircleId) {
		FriendCircleId = friendCircleId;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public int getDynamicType() {
		return DynamicType;
	}

	public void setDynamicType(int dynamicType) {
		DynamicType = dynamicType;
	}

	public int getObjectId() {
		return ObjectId;
	}

	public void setObjectId(int objectId) {
		ObjectId = objectId;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public ChatInfo getChatInfo() {
		return ChatInfo;
	}

	public void setChatInfo(ChatInfo chatInfo) {
		ChatInfo = chatInfo;
	}

	public CoursewareInfo getCourseInfo() {
		return CoursewareInfo;
	}

	public void setCourseInfo(CoursewareInfo courseInfo) {
		CoursewareInfo = courseInfo;
	}

	public ArrayList<Like> getLikes() {
		return Likes;
	}

	public void setLikes(ArrayList<Like> likes) {
		Likes = likes;
	}

	public ArrayList<Comment> getComments() {
		return Comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		Comments = comments;
	}
}
