/*
 * Public-field holder for one coach group: ids, icon, name, QR image, owner, member count and
 * member list.
 */
package com.brirara.koudaifudao.bean;

import java.util.List;

/**
 * 我的教练信息
 */
public class SaveCoachData {
	public int ChatId;
	public String ChatIcon;
	public String ChatName;
	public int JoinVerify;
	public int Pid;
	public String QrCodeImg;
	public int MemberCount;
	public String OwnerName;
	public List<MemberInfo> Members;
}
