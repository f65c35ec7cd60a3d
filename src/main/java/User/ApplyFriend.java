/*
 * A friend request kept in its own applyfriend table, with every UserInfo column plus a read flag.
 */
package User;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 好友申请
 */
@DatabaseTable(tableName = "applyfriend")
public class ApplyFriend extends UserInfo {

	private static final long serialVersionUID = 1L;

	// 1 已读
	@DatabaseField
	public int isread;
}
