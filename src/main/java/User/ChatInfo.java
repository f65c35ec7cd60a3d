/*
 * A group or tutoring chat, kept as a row of the chatinfo table and also passed between screens as
 * a Serializable object. Only annotated fields are stored: the member list is saved as text in
 * members, while Members and ChatImg are plain fields that are filled outside the table. The
 * nested Member type holds one member's role, notice flag and user record.
 */
package User;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群/辅导（本地表 chatinfo）；成员以 JSON 文本存在 members 中
 */
@DatabaseTable(tableName = "chatinfo")
public class ChatInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The chat id is the primary key, so the table holds one row per chat id.
	 */
	@DatabaseField(id = true)
	public int ChatId;
	@DatabaseField
	public String ChatName;
	@DatabaseField
	public String ChatIcon;
	@DatabaseField
	public int MemberCount;
	@DatabaseField
	public String QrCodeImg;
	@DatabaseField
	public int Pid;
	@DatabaseField
	public int JoinVerify;
	@DatabaseField
	public String members;
	// 1 有未读
	@DatabaseField
	public int UpdataCount;
	@DatabaseField
	public String orderBy;
	@DatabaseField
	public String LastContent;
	@DatabaseField
	public String LastCoachImg;
	// 最近一条消息的时间，会话列表按它倒序
	@DatabaseField
	public long Timer;
	// 公众号条目的头像
	public String ChatImg;
	/**
	 * Not stored in the table; in this class only getMembers reads it.
	 */
	public ArrayList<Member> Members;

	public int getUpdataCount() {
		return UpdataCount;
	}

	public int getPid() {
		return Pid;
	}

	public String getChatName() {
		return ChatName;
	}

	public ArrayList<Member> getMembers() {
		return Members;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setLastContent(String lastContent) {
		LastContent = lastContent;
	}

	public void setLastCoachImg(String lastCoachImg) {
		LastCoachImg = lastCoachImg;
	}

	/**
	 * Serializable as well, so a ChatInfo whose Members list is filled can be serialized as a
	 * whole.
	 */
	public static class Member implements Serializable {

		private static final long serialVersionUID = 1L;

		// 2 群主/老师
		public int MemberRole;
		public int NoticeFlag;
		public UserInfo UserInfo;

		public UserInfo getUserinfo() {
			return UserInfo;
		}

		public int getMemberRole() {
			return MemberRole;
		}
	}
}
