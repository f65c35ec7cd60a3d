/*
 * Turns message fields into ContentValues keyed by the admin_message_table columns.
 * getInsertStruct builds a full row for an insert. Each UpdateX method builds a one-column set, so
 * an update changes only that column. build(Cursor) returns a new MessageEntity without reading
 * the cursor.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.datebase;

import android.content.ContentValues;
import android.database.Cursor;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;

/**
 * desc: build MessageDataBuilder entity
 */
public class MessageDataBuilder extends LocalDatabaseBuilder<MessageEntity> {

    /**
     * These names match the admin_message_table schema in MessageDatabaseHelper; the methods below
     * write the same names as literals, so a rename must change both.
     */
    private static final String key_id = "_id";
    private static final String key_id_teacher= "_teacherid";
    private static final String key_name= "name";
    private static final String key_systemcount = "systemcount";
    private static final String key_workcount = "workcount";
    private static final String key_questioncount = "questioncount";
    private static final String key_messagecount = "messagecount";
    private static final String key_lasttime = "lasttime";
    private static final String key_messagecontent = "lastcontent";
    @Override
    public MessageEntity build(Cursor cursor) {
        MessageEntity entity_from_MessageDataBuilder = new MessageEntity();
        return entity_from_MessageDataBuilder;
    }
    
    /*
     * 插入数据
     * */
	public ContentValues getInsertStruct(String _id, String id_teacher, String name, String photo,
			String systemcount, String workcount, String questioncount,String lasttime, String lastcontent) {

		// Columns not put here, such as fromuserid and messagecount, have no DEFAULT clause, so an
		// insert leaves them NULL.
		ContentValues values = new ContentValues();
		// _id is the INTEGER autoincrement primary key, so inserting a value that already exists
		// fails on the constraint instead of adding a row.
		values.put("_id", _id);
		values.put("_teacherid", id_teacher);
		values.put("name", name);
		values.put("systemcount", systemcount);
		values.put("workcount", workcount);
		values.put("questioncount", questioncount);
		values.put("lasttime", lasttime);
		values.put("lastcontent", lastcontent);
		return values;
	}
	
	/*
	 * 更新数据
	 * */
	
	public ContentValues UpdateSystemCount(String systemcount) {
		// Counts arrive as strings, but the column is INTEGER, so SQLite's type affinity stores
		// numeric text such as "3" as the integer 3.
		ContentValues values = new ContentValues();
		values.put("systemcount", systemcount);
		return values;
	}
	
	public ContentValues UpdateWorkCount(String workcount) {
		ContentValues values = new ContentValues();
		values.put("workcount", workcount);
		return values;
	}
	
	public ContentValues UpdateQuestionCount(String questioncount) {
		ContentValues values = new ContentValues();
		values.put("questioncount", questioncount);
		return values;
	}
	
	/**
	 * messagecount is never set by getInsertStruct, so it stays NULL until this update is applied.
	 */
	public ContentValues UpdateMessageCount(String messagecount) {
		ContentValues values = new ContentValues();
		values.put("messagecount", messagecount);
		return values;
	}
	
}
