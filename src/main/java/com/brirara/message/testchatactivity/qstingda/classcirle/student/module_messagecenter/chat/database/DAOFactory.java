/*
 * Base for table descriptions: each subclass supplies its table name and CREATE statement, and
 * closeCursor lets subclasses close a cursor that may be null or already closed.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database;

import android.database.Cursor;

/**
 * 一张表：表名与建表语句，供 DBHelper 与各 Provider 建表
 */
public abstract class DAOFactory {

	public abstract String getTableName();

	public abstract String getCreateSQL();

	protected static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
