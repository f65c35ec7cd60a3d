/*
 * One post in the friend circle: who posted it and when, its text, a type code and, depending on
 * that type, a shared chat or courseware item. Likes and Comments are the only fields with
 * setters, so they are the parts a caller can replace on an existing post object.
 */
package chat.entity;

import User.ChatInfo;
import com.brirara.koudaifudao.bean.Comment;
import com.brirara.koudaifudao.bean.CoursewareInfo;
import com.brirara.koudaifudao.bean.PraiseData;

import java.io.Serializable;
import java.util.ArrayList;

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
	int DynamicType;
	ChatInfo ChatInfo;
	CoursewareInfo CoursewareInfo;
	ArrayList<PraiseData> Likes;
	ArrayList<Comment> Comments;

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

	public int getDynamicType() {
		return DynamicType;
	}

	public ChatInfo getChatInfo() {
		return ChatInfo;
	}

	public CoursewareInfo getCoursewareInfo() {
		return CoursewareInfo;
	}

	public ArrayList<PraiseData> getLikes() {
		return Likes;
	}

	public void setLikes(ArrayList<PraiseData> likes) {
		Likes = likes;
	}

	public ArrayList<Comment> getComments() {
		return Comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		Comments = comments;
	}
}
