/*
 * One member taken from room data, with role and notice flag as text and the member's UserInfo
 * record.
 */
package User;

/**
 * room_data 中的一个成员
 */
public class Member {
	String MemberRole;
	String NoticeFlag;
	UserInfo UserInfo;

	public String getMemberRole() {
		return MemberRole;
	}

	public String getNoticeFlag() {
		return NoticeFlag;
	}

	public UserInfo getUserInfo() {
		return UserInfo;
	}
}
