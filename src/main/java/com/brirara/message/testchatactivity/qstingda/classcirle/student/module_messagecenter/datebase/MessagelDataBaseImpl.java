package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.entity.MessageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * desc: 本地消息表
 */
public class MessagelDataBaseImpl implements MessageDataBase{


    private static final String TAG = "MessageImpl";
    public static MessagelDataBaseImpl db_impl;
    private MessageDatabaseHelper dbhelper;
    private Context mcontext;
    private SQLiteDatabase db;

    /**
     * Lazily creates one shared instance. Only the context from the first call is kept, and
     * contexts passed later are ignored.
     */
    public static MessagelDataBaseImpl getSingleLocalDataBaseImpl(Context context) {
        if (null == db_impl) {
            db_impl = new MessagelDataBaseImpl(context);
        }
        return db_impl;
    }

    public MessagelDataBaseImpl() {
    }

    public MessagelDataBaseImpl(Context context) {
        mcontext = context;
    }

    @Override
    public void creatDtaBase() {
        // Must run before any other method, since they all use db, which stays null until here.
        // Each call creates a new helper and replaces db.
        dbhelper = new MessageDatabaseHelper(mcontext);
        db = dbhelper.getWritableDatabase();
    }

    @Override
    public void closeDataBase() {
        // db keeps pointing at the closed database, so later queries fail until creatDtaBase runs
        // again.
        db.close();
    }


    @Override
    public void insertMessageData(String _id, String name, String id_teacher, String photo,String systemcount, String workcount, String questioncount, String lasttime, String value) {
        ContentValues values;
        values = new MessageDataBuilder().getInsertStruct(_id, name, id_teacher, photo, systemcount, workcount, questioncount, lasttime, value);
		// "_id" is the null-column hack: SQLite cannot insert a row naming no columns, so an empty
		// value set inserts NULL into _id, which autoincrement fills. insert returns -1 on failure
		// instead of throwing, and that result is not checked here.
		db.insert("admin_message_table", "_id", values);
		Log.d("dbinsert","向管理员表中添加一条数据");
    }

    @Override
    public void deleteMessageByRowId(String id) {
    }

    @Override
    public ArrayList<MessageEntity> fetchMessageAllData(String id_teacher) {
        ArrayList<MessageEntity> PersionMessageentityList_from_FetchMessageAllData = new ArrayList<MessageEntity>();

        SQLiteDatabase db = this.db;
        MessageDataBuilder builder = new MessageDataBuilder();

        String[] param = new String[] {
     		   "_id",
     		   "_teacherid",
     		   "name",
     		   "systemcount",
     		   "questioncount",
     		   "workcount",
     		   "lastcontent"
        };

        // Returns only rows whose _teacherid equals the argument, bound as a parameter rather than
        // spliced into the SQL. No orderBy is given, so row order is not fixed.
        Cursor cursor = db.query("admin_message_table", param, "_teacherid=?", new String[] {
        		id_teacher
        }, null, null, null);
        // On a fresh cursor, the first moveToNext goes to the first row. An empty result therefore
        // gives an empty list.
        while (cursor.moveToNext()) {
            PersionMessageentityList_from_FetchMessageAllData.add(builder.build(cursor));
        }
        cursor.close();
        return PersionMessageentityList_from_FetchMessageAllData;
    }

    public void CleanAllMessageByID(String id_teacher1) {
    	// Deletes every row for this teacher. If no row matches, nothing is deleted and no error
    	// is raised.
    	db.delete("admin_message_table",
	               "_teacherid=?",
	               new String[] {
            		id_teacher1
            });
		Log.d(
				TAG,
				"您已删除未读消息表中教师ID为="
						+ id_teacher1 + "的所有数据");
    }
    
    @Override
    public void CleanLocalMessageAllData() {
    }

    public boolean isExistMessageData(String _id) {
    	boolean result = false;
    	Cursor cursor = db.query("admin_message_table", new String[] {
    			"_id"
    	}, "_id=?", new String[] {
    			_id
    	},
    			null, null, null);
    	if (null != cursor) {
			// True only if a row with this _id exists.
			result = cursor.moveToFirst();
			cursor.close();
		}else {
			result = false;
		}
    	return result;
    }

    @Override
    public void updateMessageDataByTvId(String _id, String name, String id_teacher, String photo,
			String systemcount, String workcount, String questioncount,String lasttime, String lastcontent) {
		ContentValues values;
		SQLiteDatabase db = this.db;

		values = new MessageDataBuilder().getInsertStruct(_id, name, id_teacher, photo, systemcount, workcount, questioncount, lasttime, lastcontent);
		// Matches on _id only. If no row has that _id, nothing changes and no row is created, so
		// new rows need insertMessageData.
		db.update("admin_message_table", values, "_id=?", new String[] { _id });
	}


    /**
     * Changes only systemcount of the row with this _id. Other columns stay as they are.
     */
    public void updateMessageSystemCountById(String _id, String systemcount) {
    	ContentValues values;
    	SQLiteDatabase db = this.db;
    	
    	values = new MessageDataBuilder().UpdateSystemCount(systemcount);
    	db.update("admin_message_table", values, "_id=?", new String[] { _id });
    }
    
    //未读消息更新
    public void updateMessageWorkCountById(String _id, String workcount) {
    	ContentValues values;
    	SQLiteDatabase db = this.db;
    	
    	values = new MessageDataBuilder().UpdateWorkCount(workcount);
    	db.update("admin_message_table", values, "_id=?", new String[] { _id });
    }

	public void updateMessageQuestionCountById(String _id, String questioncount) {
		ContentValues values;
		SQLiteDatabase db = this.db;
		values = new MessageDataBuilder().UpdateQuestionCount(questioncount);
		db.update("admin_message_table", values, "_id=?", new String[] { _id });
	}
    
    public void updateMessageSixinCountById(String _id, String messagecount) {
    	ContentValues values;
    	SQLiteDatabase db = this.db;
    	
    	values = new MessageDataBuilder().UpdateMessageCount(messagecount);
    	db.update("admin_message_table", values, "_id=?", new String[] { _id });
    }

    public Map<String, String> getMessageCount(String _id) {
		Cursor cursor = db.rawQuery("SELECT messagecount FROM admin_message_table WHERE _id=?", new String[] {
				_id
		});
		Map<String, String> map = new HashMap<String, String>();
		// _id is the primary key, so at most one row matches. The map is empty when none does.
		while (cursor.moveToNext()) {
			map.put("questioncount", cursor.getString(0));
		}
		cursor.close();
		return map;
	}

	public HashMap<String, Integer> getWorkMessageCount(String _id) {
		Cursor cursor = db.rawQuery("SELECT workcount FROM admin_message_table WHERE _id=?", new String[] {
				_id
		});
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		// An empty map means no row has this _id. A NULL workcount is read by getInt as 0.
		while (cursor.moveToNext()) {
			map.put("workcount", cursor.getInt(0));
		}
		cursor.close();
		return map;
	}

	public Map<String, String> getQuestionMessageCount(String _id) {
		Cursor cursor = db.rawQuery("SELECT questioncount FROM admin_message_table WHERE _id=?", new String[] {
				_id
		});
		Map<String, String> map = new HashMap<String, String>();
		while (cursor.moveToNext()) {
			map.put("questioncount", cursor.getString(0));
		}
		cursor.close();
		return map;
	}

}
