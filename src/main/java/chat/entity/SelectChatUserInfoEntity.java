/*
 * A contact picked while creating a group, with id, display name, avatar and a tag number. All
 * fields are settable, and the class is Serializable so the picks can be passed between screens.
 */
package chat.entity;

import java.io.Serializable;

/**
 * 建群时选中的联系人
 */
public class SelectChatUserInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userID;
	private String userName;
	private String userImage;
	private int userTag;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public int getUserTag() {
		return userTag;
	}

	public void setUserTag(int userTag) {
		this.userTag = userTag;
	}
}
