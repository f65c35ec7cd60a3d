/*
 * Serializable group-member record: an EP int, a notice flag, a member role and the member's
 * UserInfo, as public fields with matching getter/setter pairs.
 */
package com.brirara.koudaifudao.bean;

import java.io.Serializable;

public class MemberInfo implements Serializable {

	private static final long serialVersionUID = 8819329884363343776L;

	public int EP;

	public int NoticeFlag;

	public int MemberRole;

	/**
	 * The fully qualified type name keeps the type reference distinct from the field that is also
	 * named UserInfo.
	 */
	public com.brirara.koudaifudao.bean.UserInfo UserInfo;

	public int getEP() {
		return EP;
	}

	public void setEP(int eP) {
		EP = eP;
	}

	public int getNoticeFlag() {
		return NoticeFlag;
	}

	public void setNoticeFlag(int noticeFlag) {
		NoticeFlag = noticeFlag;
	}

	public int getMemberRole() {
		return MemberRole;
	}

	public void setMemberRole(int memberRole) {
		MemberRole = memberRole;
	}

	public com.brirara.koudaifudao.bean.UserInfo getUserInfo() {
		return UserInfo;
	}

	public void setUserInfo(com.brirara.koudaifudao.bean.UserInfo userInfo) {
		UserInfo = userInfo;
	}

}
