/*
 * Reads and writes per-sender notification summary rows through the content resolver at
 * XmppValuePairs.URI_NOTIFY_LOGS, which NotifyProvider serves. Rows are keyed by the pair of
 * teacherid and fromuserid. isHave checks that pair, so the save methods either update selected
 * columns of the existing row or insert a full row. The updateOf methods read a row's counters,
 * lower or clear one of them, and delete the row through deleteItem when the other counters are
 * already zero. The three save methods are synchronized on the class, so one save's check and its
 * following write are not interleaved with another save's.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs;

/**
 * 消息通知
 * 	fromuserid  0系统
 */
public final class NotifyDAO implements BaseColumns {
	public static final String KEY_Teacherid = "_teacherid";
	public static final String KEY_Name = "name";
	public static final String KEY_Photo = "photo";
	public static final String KEY_Fromuserid = "fromuserid";
	public static final String KEY_Systemcount= "systemcount";
	public static final String KEY_Workcount = "workcount";
	public static final String KEY_Questioncount= "questioncount";
	public static final String KEY_Messagecount = "messagecount";
	public static final String KEY_Lasttime = "lasttime";
	public static final String KEY_Lastcontent = "lastcontent";
	/**
	 * Projection used by every query here; _ID is included so deleteItem can read a row's id from
	 * the same cursor.
	 */
	public static final String[] KEYS = { _ID,KEY_Teacherid,KEY_Name,
										KEY_Photo,KEY_Fromuserid,KEY_Systemcount,
										KEY_Workcount,KEY_Questioncount,KEY_Messagecount,
										KEY_Lasttime,KEY_Lastcontent
										};
	
	/**
	 * Returns all rows of one teacherid, lowest id first; the caller must close the cursor.
	 */
	public final static Cursor query(Context ctx,String teacherid){
		return ctx.getContentResolver().query(XmppValuePairs.URI_NOTIFY_LOGS, KEYS, NotifyDAO.KEY_Teacherid+"=?",
				new String[] {teacherid}, NotifyDAO._ID + " asc");
	}
	
	/**
	 * Returns the rows for one teacherid and sender pair; the update methods read counters from
	 * this cursor and hand it to deleteItem.
	 */
	public final static Cursor queryItem(Context ctx,String teacherid,String fromuserid){
		return ctx.getContentResolver().query(XmppValuePairs.URI_NOTIFY_LOGS, KEYS, NotifyDAO.KEY_Teacherid+"=? AND "+NotifyDAO.KEY_Fromuserid+"=?",
				new String[] {teacherid,fromuserid}, NotifyDAO._ID + " asc");
	}
	
	/**
	 * 系统消息
	 * @param ctx
	 * @param bean
	 */
	public final static synchronized void saveSystem(Context ctx,NotifyBean bean){
		// For an existing row, only the name, photo and system count are overwritten, so the other
		// counters and the last time and text keep their stored values.
		if(isHave(ctx,bean.getTeacherid(),bean.getFromuserid())){
			ContentValues values = new ContentValues();
			values.put(NotifyDAO.KEY_Name, bean.getName());
			values.put(NotifyDAO.KEY_Photo, bean.getPhoto());
			values.put(NotifyDAO.KEY_Systemcount, bean.getSystemcount());
			ctx.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS,values,KEY_Teacherid+"=? AND "+KEY_Fromuserid+"=?", 
					new String[]{bean.getTeacherid(),bean.getFromuserid()});
		}else {
			// For a new row, every bean field is written, including whatever counters the bean
			// carries.
			ContentValues values = new ContentValues();
			values.put(NotifyDAO.KEY_Teacherid, bean.getTeacherid());
			values.put(NotifyDAO.KEY_Name, bean.getName());
			values.put(NotifyDAO.KEY_Photo, bean.getPhoto());
			values.put(NotifyDAO.KEY_Fromuserid, bean.getFromuserid());
			values.put(NotifyDAO.KEY_Systemcount, bean.getSystemcount());
			values.put(NotifyDAO.KEY_Workcount, bean.getWorkcount());
			values.put(NotifyDAO.KEY_Questioncount, bean.getQuestioncount());
			values.put(NotifyDAO.KEY_Messagecount, bean.getMessagecount());
			values.put(NotifyDAO.KEY_Lasttime, bean.getLasttime());
			values.put(NotifyDAO.KEY_Lastcontent, bean.getLastcontent());
			ctx.getContentResolver().insert(XmppValuePairs.URI_NOTIFY_LOGS, values);
		}
		
	}
	
	/**
	 * 更新已有记录的聊天消息数和最后内容
	 * @param ctx
	 * @param bean
	 */
	public final static synchronized void saveMessage(Context ctx,NotifyBean bean){
		// If no row exists for this pair, nothing is written; this save never inserts.
		if(isHave(ctx,bean.getTeacherid(),bean.getFromuserid())){
			ContentValues values = new ContentValues();
			values.put(NotifyDAO.KEY_Messagecount, bean.getMessagecount());
			// Media paths are replaced by a label. For example, " Pic.PNG" trims and lowercases to
			// "pic.png", which contains ".png", so "图片" is stored; ".mp3" or ".amr" gives "语音".
			// Any other text is stored unchanged, in its original case. Image extensions are
			// tested first, so text holding both kinds gets the image label. A null last content
			// throws here.
			String temp = bean.getLastcontent().trim().toLowerCase();
			if(temp.contains(".png")||temp.contains(".jpg")||temp.contains(".jpeg")){
				values.put(NotifyDAO.KEY_Lastcontent, "图片");
			}else if(temp.contains(".mp3")||temp.contains(".amr")){
				values.put(NotifyDAO.KEY_Lastcontent, "语音");
			}else{
				values.put(NotifyDAO.KEY_Lastcontent, bean.getLastcontent());
			}
			ctx.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS,values,KEY_Teacherid+"=? AND "+KEY_Fromuserid+"=?", 
					new String[]{bean.getTeacherid(),bean.getFromuserid()});
		}
	}
	
	/**
	 * 保存作业或提问
	 * @param ctx
	 * @param bean
	 */
	public final static synchronized void saveWorkOrQues(Context ctx,NotifyBean bean){
		// For an existing row, only the work and question counts are replaced; a new row gets
		// every field, the same way saveSystem inserts one.
		if(isHave(ctx,bean.getTeacherid(),bean.getFromuserid())){
			ContentValues values = new ContentValues();
			values.put(NotifyDAO.KEY_Workcount, bean.getWorkcount());
			values.put(NotifyDAO.KEY_Questioncount, bean.getQuestioncount());
			ctx.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS,values,KEY_Teacherid+"=? AND "+KEY_Fromuserid+"=?", 
					new String[]{bean.getTeacherid(),bean.getFromuserid()});
		}else {
			ContentValues values = new ContentValues();
			values.put(NotifyDAO.KEY_Teacherid, bean.getTeacherid());
			values.put(NotifyDAO.KEY_Name, bean.getName());
			values.put(NotifyDAO.KEY_Photo, bean.getPhoto());
			values.put(NotifyDAO.KEY_Fromuserid, bean.getFromuserid());
			values.put(NotifyDAO.KEY_Systemcount, bean.getSystemcount());
			values.put(NotifyDAO.KEY_Workcount, bean.getWorkcount());
			values.put(NotifyDAO.KEY_Questioncount, bean.getQuestioncount());
			values.put(NotifyDAO.KEY_Messagecount, bean.getMessagecount());
			values.put(NotifyDAO.KEY_Lasttime, bean.getLasttime());
			values.put(NotifyDAO.KEY_Lastcontent, bean.getLastcontent());
			ctx.getContentResolver().insert(XmppValuePairs.URI_NOTIFY_LOGS, values);
		}
	}
	
	private static boolean isHave(Context ctx,String teacherid,String fromuserid){
		boolean flag = false;
		// Any matching row makes this true; the cursor is closed before returning in both cases.
		Cursor cursor = ctx.getContentResolver().query(XmppValuePairs.URI_NOTIFY_LOGS, KEYS, KEY_Teacherid+"=? AND "+KEY_Fromuserid+"=?",
				new String[] {teacherid,fromuserid}, NotifyDAO._ID + " asc");
		if(cursor.moveToFirst()){
			flag = true;
		}
		cursor.close();
		return flag;
	}
	
	public final static void updateOfSystem(Context ctx,String teacherid,String fromuserid){
		// Looks up the row with sender "0" for this teacherid and sets its system count straight
		// to zero instead of decrementing it; that row is never deleted here.
		Cursor cursor = queryItem(ctx,teacherid,"0");
		if(cursor.moveToFirst()){
			int i = cursor.getInt(cursor.getColumnIndex(KEY_Systemcount));
			if(i>=1){
				ContentValues contentvalues = new ContentValues();
				contentvalues.put(KEY_Systemcount, 0);
				ctx.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS, contentvalues,
						KEY_Teacherid + "=? AND " + KEY_Fromuserid + "=?",
						new String[] { teacherid, "0" });
			}
		}
		cursor.close();
	}
	
	public final static void updateOfWork(Context ctx,String teacherid,String fromuserid){
		Cursor cursor = queryItem(ctx,teacherid,fromuserid);
		
		// If no row matches, or its work count is already zero, the table is left untouched.
		if(cursor.moveToFirst()){
			int work = cursor.getInt(cursor.getColumnIndex(KEY_Workcount));
			if(work>=1){
				work=work-1;
				ContentValues contentvalues = new ContentValues();
				contentvalues.put(KEY_Workcount, work);
				ctx.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS, contentvalues,
						KEY_Teacherid + "=? AND " + KEY_Fromuserid + "=?",
						new String[] { teacherid, fromuserid });
				// The cursor still holds the values read before the update. The row is removed
				// once work reaches zero and the question and message counts from the cursor are
				// both zero. For example, work 1, question 0, message 0 gives work 0, and the row
				// is deleted.
				if(work==0){
					int fb = cursor.getInt(cursor.getColumnIndex(KEY_Questioncount));
					int question = cursor.getInt(cursor.getColumnIndex(KEY_Messagecount));
					if(fb==0&&question==0)
						deleteItem(ctx,cursor);
				}
			}
		}
		cursor.close();
	}
	
	public final static void updateOfQuestion(Context ctx,String teacherid,String fromuserid){
		Cursor cursor = queryItem(ctx,teacherid,fromuserid);
		if(cursor.moveToFirst()){
			int question = cursor.getInt(cursor.getColumnIndex(KEY_Questioncount));
			if(question>=1){
				question=question-1;
				ContentValues contentvalues = new ContentValues();
				contentvalues.put(KEY_Questioncount, question);
				ctx.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS, contentvalues,
						KEY_Teacherid + "=? AND " + KEY_Fromuserid + "=?",
						new String[] { teacherid, fromuserid });
				// The same rule as updateOfWork with the roles swapped: the row goes once question
				// reaches zero while the work and message counts are zero.
				if(question==0){
					int work = cursor.getInt(cursor.getColumnIndex(KEY_Workcount));
					int question1 = cursor.getInt(cursor.getColumnIndex(KEY_Messagecount));
					if(work==0&&question1==0)
						deleteItem(ctx,cursor);
				}
					
			}
		}
		cursor.close();
	}
	
	public final static void updateOfMessage(Context ctx,String teacherid,String fromuserid){
		Cursor cursor = queryItem(ctx,teacherid,fromuserid);
		if(cursor.moveToFirst()){
			int message = cursor.getInt(cursor.getColumnIndex(KEY_Messagecount));
			if(message>=1){
				// Any positive message count is cleared in one step; for example, 5 becomes 0, not
				// 4.
				message = 0;
				ContentValues contentvalues = new ContentValues();
				contentvalues.put(KEY_Messagecount, message);
				ctx.getContentResolver().update(XmppValuePairs.URI_NOTIFY_LOGS, contentvalues,
						KEY_Teacherid + "=? AND " + KEY_Fromuserid + "=?",
						new String[] { teacherid, fromuserid });
				// Deletion here depends only on the work and question counts, since the message
				// count has just been set to zero.
				int work = cursor.getInt(cursor.getColumnIndex(KEY_Workcount));
				int question = cursor.getInt(cursor.getColumnIndex(KEY_Questioncount));
				if(work==0&&question==0)
					deleteItem(ctx,cursor);
			}
			
		}
		cursor.close();
	}
	
	/**
	 * The cursor must already be positioned on a row. The row's _id is read from it, and only that
	 * row is deleted.
	 */
	public static void deleteItem(Context ctx,Cursor cursor){
		String id = cursor.getString(cursor.getColumnIndex(_ID));
		ctx.getContentResolver().delete(XmppValuePairs.URI_NOTIFY_LOGS, "_id=?", new String[]{id});
	}
	
	public static void deleteNoMessage(Context ctx,String teacherid){
		Cursor cursor = query(ctx,teacherid);
		// Walks every row of the teacher and deletes those with a message count of zero, except
		// the sender "0" row, which is kept even when its count is zero.
		while(cursor.moveToNext()){
			int count = cursor.getInt(cursor.getColumnIndex(KEY_Messagecount));
				if(count ==0&&!cursor.getString(cursor.getColumnIndex(NotifyDAO.KEY_Fromuserid)).equals("0")){
					deleteItem(ctx, cursor);
				}
		}
		cursor.close();
	}
	
	public static void deleteAll(Context ctx){
		// A null selection deletes every row in the table, across all teachers.
		ctx.getContentResolver().delete(XmppValuePairs.URI_NOTIFY_LOGS, null, null);
	}
}
