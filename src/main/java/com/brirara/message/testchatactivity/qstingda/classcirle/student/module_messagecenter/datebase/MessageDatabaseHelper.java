/*
 * Opens or creates the SQLite file gesture_messageinfo.db at version 2 through SQLiteOpenHelper,
 * with one instance built when the class loads. On the first open of a new file, onCreate creates
 * the chat table, using ChatMessageDAO's SQL, and then admin_message_table.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database.ChatMessageDAO;

import gestureApplication.MyAppLication;

/**
 * desc: message database maintenance
 */
public class MessageDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "gesture_messageinfo.db";
	/**
	 * onUpgrade is empty, so a version 1 file moves to version 2 with no schema change; the tables
	 * appear only through onCreate on a new file.
	 */
	private static final int DB_VERSION = 2;
	/**
	 * Created when the class is loaded, from MyAppLication.getInstance(). getInstance always returns this
	 * one object.
	 */
	private static MessageDatabaseHelper mDatabaseHelper = new MessageDatabaseHelper(
			MyAppLication.getInstance());

	private static final String DB_CREATE_ADMIN = "CREATE TABLE IF NOT EXISTS admin_message_table (" + "_id INTEGER primary key autoincrement,"
			+ "_teacherid TEXT," + "name TEXT," + "photo TEXT," + "fromuserid TEXT," + "systemcount INTEGER,"
			+ "workcount INTEGER," + "questioncount INTEGER," + "messagecount INTEGER," + "lasttime TEXT,"
			+ "lastcontent TEXT)";


	public static MessageDatabaseHelper getInstance() {
		return mDatabaseHelper;
	}

	public MessageDatabaseHelper(Context ctx) {
        // The name here is a literal equal to DB_NAME, so changing one without the other opens a
        // different file.
        super(ctx, "gesture_messageinfo.db", null, DB_VERSION);
    }
	
    @Override
	public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate in a transaction, so if either execSQL throws, neither
        // table is kept.
        db.execSQL(new ChatMessageDAO().getCreateSQL());
        db.execSQL(DB_CREATE_ADMIN);
        Log.d("dbcreat","创建表私信表成功");
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
