/*
 * SQLiteOpenHelper whose schema comes from DAOFactory objects fixed at construction: onCreate runs
 * each factory's create SQL, and a version increase drops each factory's table and calls onCreate
 * again, which loses the stored rows. A null factory, or a null or empty list, leaves the list
 * empty.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	private List<DAOFactory> mFactorys = new ArrayList<DAOFactory>();

	public DBHelper(Context context, String dbName, DAOFactory factory,
			int dbVersion) {
		super(context, dbName, null, dbVersion);
		if (factory != null) {
			mFactorys.add(factory);
		}
	}

	public DBHelper(Context context, String dbName, List<DAOFactory> factoryies,
			int dbVersion) {
		super(context, dbName, null, dbVersion);
		if (factoryies != null && factoryies.size() > 0) {
			mFactorys.addAll(factoryies);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (DAOFactory df : mFactorys) {
			db.execSQL(df.getCreateSQL());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			// 删除所有表后重新建表
			for (DAOFactory df : mFactorys) {
				// A failed drop, such as one for a table that was never created, is caught so the
				// remaining tables are still dropped and recreated.
				try {
					db.execSQL("drop table " + df.getTableName());
				} catch (Exception e) {
					System.gc();
				}
			}
			onCreate(db);
		}
	}
}
