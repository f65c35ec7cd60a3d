package User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课件详情（courseware/CoursewareDetails）
 */
public class CoursewareDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	public int CoursewareId;
	public String Title;
	public String Description;
	public String ImgUrl;
	public String ResourceUrl;
	public String AddTime;
	public int VisibleRange;
	public int UserId;
	public String NickName;
	public String Avatar;
	public int FriendCircleId;
	public ArrayList<Like> Likes;
	public ArrayList<Comment> Comments;
}
