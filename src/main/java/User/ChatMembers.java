/*
 * Holds the room data of a group-operation message. Every field is text, even counts and ids that
 * ChatInfo keeps as int, and Members uses the top-level User.Member type rather than
 * ChatInfo.Member.
 */
package User;

import java.util.ArrayList;

/**
 * 群操作消息里 room_data 的内容
 */
public class ChatMembers {
	String ChatId;
	String ChatName;
	String ChatIcon;
	String MemberCount;
	String Pid;
	String JoinVerify;
	String QrCodeImg;
	ArrayList<Member> Members;

	public String getChatId() {
		return ChatId;
	}

	public String getChatName() {
		return ChatName;
	}

	public String getChatIcon() {
		return ChatIcon;
	}

	public String getMemberCount() {
		return MemberCount;
	}

	public String getPid() {
		return Pid;
	}

	public String getJoinVerify() {
		return JoinVerify;
	}

	public String getQrCodeImg() {
		return QrCodeImg;
	}

	public ArrayList<Member> getMembers() {
		return Members;
	}
}
