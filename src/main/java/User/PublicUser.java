/*
 * A public or service account kept in the publicuser table, storing every UserInfo column plus its
 * unread message count.
 */
package User;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公众号/客服账号（本地表 publicuser）
 */
@DatabaseTable(tableName = "publicuser")
public class PublicUser extends UserInfo {

	private static final long serialVersionUID = 1L;
	// 未读消息数
	@DatabaseField
	public int NewMessage;
}
