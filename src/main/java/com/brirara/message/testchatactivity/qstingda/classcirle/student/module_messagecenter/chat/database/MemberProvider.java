/*
 * ContentProvider for the MEMBERUMESSAGE table behind URI_CHAT_MEMBER, where the bare path
 * addresses the whole table and path/<digits> addresses one row by _id. onCreate opens a writable
 * database through MessageDatabaseHelper and keeps it in sqliteDB. Each operation then gets the
 * database through getDatabase, maps the URI to a match code and runs the SQLite call. Insert,
 * update and delete then notify the ContentResolver so observers of that URI reload. Single-row
 * URIs turn the id into a where clause with whereWithId, and insert accepts only the table URI.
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

public class MemberProvider extends ContentProvider {

	private List<DAOFactory> factorys = new ArrayList<DAOFactory>();
	private SQLiteDatabase sqliteDB;
	protected static final int CHAT_MESSAGE = 1;// 聊天消息
	protected static final int CHAT_MESSAGE_ID = 2;// 单条聊天消息

	/**
	 * The '#' pattern matches only digits, so .../MEMBERUMESSAGE/abc yields NO_MATCH and every
	 * operation rejects it with an exception.
	 */
	protected static final UriMatcher mUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		mUriMatcher
				.addURI(XmppValuePairs.URI_CHAT_MEMBER.getAuthority(),
						XmppValuePairs.URI_CHAT_MEMBER.getLastPathSegment(),
						CHAT_MESSAGE);
		mUriMatcher
				.addURI(
						XmppValuePairs.URI_CHAT_MEMBER.getAuthority(),
						XmppValuePairs.URI_CHAT_MEMBER.getLastPathSegment()
								+ "/#", CHAT_MESSAGE_ID);

	}
	
	public static final int DB_VERSION = 1;// 数据库版本号

	/** 数据库保存名称 */
	public static final String DB_NAME = "gesture_messageinfo.db"; 
	
	@Override
	public boolean onCreate() {
		Context mContext = getContext();
		MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(mContext);//初始化数据库
		sqliteDB = dbHelper.getWritableDatabase();
		return sqliteDB != null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result = 0;
		switch (mUriMatcher.match(uri)) {
		case CHAT_MESSAGE:
			result = getDatabase().delete("MEMBERUMESSAGE", selection,
					selectionArgs);
			break;
		case CHAT_MESSAGE_ID:
			String sqWhere = uri.getPathSegments().get(1);
			result = getDatabase().delete("MEMBERUMESSAGE",
					whereWithId(sqWhere, selection), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("未知的URI:" + uri);
		}
		// Notifies even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	/**
	 * Builds the row filter: id "7" with selection "name=?" gives "_id=7 AND (name=?)". The
	 * parentheses stop an OR in the selection from widening the match beyond row 7, and a null
	 * selection gives just "_id=7".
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

	/**
	 * Throws instead of returning null when onCreate did not store a database.
	 */
	protected final SQLiteDatabase getDatabase() {
		if (sqliteDB == null) {
			throw new NullPointerException("SQLiteDatabase is NULL");
		}
		return sqliteDB;
	}

	@Override
	public String getType(Uri uri) {
		String result = null;
		switch (mUriMatcher.match(uri)) {
		case CHAT_MESSAGE:
			result = "vnd.android.cursor.dir/MEMBERUMESSAGE";
			break;
		case CHAT_MESSAGE_ID:
			result = "vnd.android.cursor.item/MEMBERUMESSAGE";
			break;
		default:
			throw new IllegalArgumentException("不支持的URI: " + uri);
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (mUriMatcher.match(uri) == CHAT_MESSAGE) {
			// SQLite returns -1 on failure, so only a positive id counts; a failed insert and any
			// URI other than the table URI both end in the SQLException below.
			long rowID = getDatabase().insert("MEMBERUMESSAGE", "", values);
			if (rowID > 0) {
				// Row 12 becomes .../MEMBERUMESSAGE/12, the URI that is both notified and
				// returned.
				Uri _uri = ContentUris.withAppendedId(
						XmppValuePairs.URI_CHAT_MEMBER, rowID);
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
			result = getDatabase().query("MEMBERUMESSAGE", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case CHAT_MESSAGE_ID:
			String sqWhere = uri.getPathSegments().get(1);
			result = getDatabase().query("MEMBERUMESSAGE", projection,
					whereWithId(sqWhere, selection), selectionArgs, null, null,
					sortOrder);
			break;
		default:
			throw new IllegalArgumentException("未知的URI:" + uri);
		}
		
		// Registers the URI on the cursor so that a later notifyChange for it tells the cursor's
		// observers the data changed.
		result.setNotificationUri(getContext().getContentResolver(), uri);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int result = 0;
		switch (mUriMatcher.match(uri)) {
		case CHAT_MESSAGE:
			result = getDatabase().update("MEMBERUMESSAGE", values, selection,
					selectionArgs);
			break;
		case CHAT_MESSAGE_ID:
			String sqWhere = uri.getPathSegments().get(1);
			result = getDatabase().update("MEMBERUMESSAGE", values,
					whereWithId(sqWhere, selection), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("未知的URI:" + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

}
