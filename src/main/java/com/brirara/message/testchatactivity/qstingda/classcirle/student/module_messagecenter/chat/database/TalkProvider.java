/*
 * Same structure as MemberProvider, but for the UMESSAGE table behind URI_CHAT_LOGS: the table URI
 * covers all rows and table/<digits> covers one row by _id. Both providers open their database
 * through MessageDatabaseHelper in onCreate. Every request resolves its match code first, then
 * queries or changes UMESSAGE. Insert, update and delete then notify the ContentResolver so
 * registered cursors and observers learn of the change. Unmatched URIs end in an exception rather
 * than an empty result.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.datebase.MessageDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TalkProvider extends ContentProvider {

	private List<DAOFactory> factorys = new ArrayList<DAOFactory>();
	private SQLiteDatabase sqliteDB;

	/**
	 * Match codes returned by mUriMatcher: CHAT_MESSAGE means the whole table and CHAT_MESSAGE_ID
	 * means one row.
	 */
	protected static final int CHAT_MESSAGE = 1;// 聊天消息
	protected static final int CHAT_MESSAGE_ID = 2;// 单条聊天消息

	protected static final UriMatcher mUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		mUriMatcher
				.addURI(XmppValuePairs.URI_CHAT_LOGS.getAuthority(),
						XmppValuePairs.URI_CHAT_LOGS.getLastPathSegment(),
						CHAT_MESSAGE);
		mUriMatcher
				.addURI(
						XmppValuePairs.URI_CHAT_LOGS.getAuthority(),
						XmppValuePairs.URI_CHAT_LOGS.getLastPathSegment()
								+ "/#", CHAT_MESSAGE_ID);
	}
	public static final int DB_VERSION = 1;// 数据库版本号
	/** 数据库保存名称 */
	public static final String DB_NAME = "gesture_messageinfo.db"; 

	@Override
	public boolean onCreate() {
		Context mContext = getContext();
		MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(mContext);//初始化数据库
		// Reports a failed load when no database was obtained, and getDatabase then throws on each
		// later call.
		sqliteDB = dbHelper.getWritableDatabase();
		return sqliteDB != null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result = 0;
		switch (mUriMatcher.match(uri)) {
		case CHAT_MESSAGE:
			result = getDatabase().delete("UMESSAGE", selection,
					selectionArgs);
			break;
		case CHAT_MESSAGE_ID:
			// Index 1 of the path segments is the id: .../UMESSAGE/42 gives "42".
			String sqWhere = uri.getPathSegments().get(1);
			result = getDatabase().delete("UMESSAGE",
					whereWithId(sqWhere, selection), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("未知的URI:" + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	/**
	 * Prefixes the id filter and wraps the caller's selection in parentheses: id "42" with "from=?
	 * OR to=?" gives "_id=42 AND (from=? OR to=?)", so the OR stays inside row 42, and
	 * selectionArgs still bind to the ? marks.
	 */
	protected final String whereWithId(String id, String selection) {
		StringBuilder sb = new StringBuilder();
		sb.append("_id=");
		sb.append(id);
		if (selection != null) {
			sb.append(" AND (");
			sb.append(selection);
			sb.append(')');
		}
		return sb.toString();
	}

	protected final SQLiteDatabase getDatabase() {
		if (sqliteDB == null) {
			throw new NullPointerException("SQLiteDatabase is NULL");
		}
		return sqliteDB;
	}

	/**
	 * Returns the directory type for the table URI and the item type for a row URI, both named
	 * after UMESSAGE.
	 */
	@Override
	public String getType(Uri uri) {
		String result = null;
		switch (mUriMatcher.match(uri)) {
		case CHAT_MESSAGE:
			result = "vnd.android.cursor.dir/UMESSAGE";
			break;
		case CHAT_MESSAGE_ID:
			result = "vnd.android.cursor.item/UMESSAGE";
			break;
		default:
			throw new IllegalArgumentException("不支持的URI: " + uri);
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (mUriMatcher.match(uri) == CHAT_MESSAGE) {
			// Only the table URI can insert; a row URI skips this block and, like an id of -1 from
			// SQLite, ends in the SQLException.
			long rowID = getDatabase().insert("UMESSAGE", "", values);
			if (rowID > 0) {
				Uri _uri = ContentUris.withAppendedId(
						XmppValuePairs.URI_CHAT_LOGS, rowID);
				getContext().getContentResolver().notifyChange(_uri, null);
				return _uri;
			}
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		switch (mUriMatcher.match(uri)) {
		case CHAT_MESSAGE:
			result = getDatabase().query("UMESSAGE", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case CHAT_MESSAGE_ID:
			String sqWhere = uri.getPathSegments().get(1);
			result = getDatabase().query("UMESSAGE", projection,
					whereWithId(sqWhere, selection), selectionArgs, null, null,
					sortOrder);
			break;
		default:
			throw new IllegalArgumentException("未知的URI:" + uri);
		}
		
		// Lets the returned cursor be told when insert, update or delete later calls notifyChange
		// for this URI.
		result.setNotificationUri(getContext().getContentResolver(), uri);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int result = 0;
		switch (mUriMatcher.match(uri)) {
		case CHAT_MESSAGE:
			result = getDatabase().update("UMESSAGE", values, selection,
					selectionArgs);
			break;
		case CHAT_MESSAGE_ID:
			String sqWhere = uri.getPathSegments().get(1);
			result = getDatabase().update("UMESSAGE", values,
					whereWithId(sqWhere, selection), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("未知的URI:" + uri);
		}
		// Called whatever the row count, so observers are notified even when nothing matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

}
