/*
 * A request to join a group, stored in the joinmember table under an id that the database
 * generates, so saving the same request twice gives two rows. It carries both ChatId and room_id,
 * the requester's name and avatar, a date and message as text, and an unread flag.
 */
package User;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 入群申请（本地表 joinmember）
 */
@DatabaseTable(tableName = "joinmember")
public class JoinMember {

	/**
	 * The database assigns this value on insert, so new objects leave it at 0.
	 */
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public int ChatId;
	@DatabaseField
	public int room_id;
	@DatabaseField
	public int Userid;
	@DatabaseField
	public String NickName;
	@DatabaseField
	public String Avatar;
	@DatabaseField
	public String date;
	@DatabaseField
	public String desc;
	// 0 未读
	@DatabaseField
	public int unread;

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}

	public void setChatId(int chatId) {
		ChatId = chatId;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}
}
