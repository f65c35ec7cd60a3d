/*
 * Serves the notify table "admin_message_table" through two URI shapes: the collection URI
 * XmppValuePairs.URI_NOTIFY_LOGS, and that URI followed by a numeric row id. Each operation
 * matches the incoming URI and runs the corresponding SQLiteDatabase call on the database opened
 * in onCreate. Delete, insert and update then notify observers of the URI, and query registers its
 * cursor on that URI so it can hear those changes.
 */
package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.chat.XmppValuePairs;
import com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.datebase.MessageDatabaseHelper;

public class NotifyProvider extends ContentProvider {
	/**
	 * Built in the static block: the collection path maps to CHAT_NOTIFY, the path plus digits
	 * maps to CHAT_NOTIFY_ID, and anything else maps to NO_MATCH.
	 */
	protected static final UriMatcher mUriMatcher;
	protected static final int CHAT_NOTIFY = 1;
	protected static final int CHAT_NOTIFY_ID = 2;


	private SQLiteDatabase sqliteDB;

	@Override
	public boolean onCreate() {
		MessageDatabaseHelper dbHelper = new MessageDatabaseHelper(getContext());
		// Opened once and kept for the provider's lifetime; returning false when it is null
		// reports a failed start.
		sqliteDB = dbHelper.getWritableDatabase();
		return sqliteDB != null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		switch (mUriMatcher.match(uri)) {
		case CHAT_NOTIFY:
			count = getDatabase().delete("admin_message_table", selection, selectionArgs);
			break;
		case CHAT_NOTIFY_ID:
			// The id is the second path segment, because the registered path is the base URI's
			// single last segment followed by "#", which matches digits only.
			String id = uri.getPathSegments().get(1);
			count = getDatabase().delete("admin_message_table",
					whereWithId(id, selection), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("未知的URI:" + uri);
		}
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Combines a row id with an optional caller selection. For example, id "7" and selection
	 * "name=?" give "_id=7 AND (name=?)", and a null selection gives "_id=7". The parentheses keep
	 * an OR inside the selection from bypassing the id test. The selectionArgs still bind only the
	 * caller's placeholders.
	 */
	protected final String whereWithId(String id, String selection) {
		StringBuilder where = new StringBuilder();
		where.append(NotifyDAO._ID);
		where.append('=');
		where.append(id);
		if (selection != null) {
			where.append(" AND (");
			where.append(selection);
			where.append(')');
		}
		return where.toString();
	}

	protected final SQLiteDatabase getDatabase() {
		// Throws instead of returning null, so a failed open shows up at the first operation.
		if (sqliteDB == null) {
			throw new NullPointerException("SQLiteDatabase is NULL");
		}
		return sqliteDB;
	}

	@Override
	public String getType(Uri uri) {
		switch (mUriMatcher.match(uri)) {
		case CHAT_NOTIFY:
			return "vnd.android.cursor.dir/UMESSAGE";
		case CHAT_NOTIFY_ID:
			return "vnd.android.cursor.item/UMESSAGE";
		default:
			throw new IllegalArgumentException("不支持的URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Only the collection URI accepts inserts. An item URI, or a row id that is not positive,
		// ends in the SQLException below.
		if (mUriMatcher.match(uri) == CHAT_NOTIFY) {
			long rowID = getDatabase().insert("admin_message_table", "", initialValues);
			if (rowID > 0) {
				// The URI that is notified and returned is the base URI plus the new row id.
				uri = ContentUris.withAppendedId(XmppValuePairs.URI_NOTIFY_LOGS, rowID);
				getContext().getContentResolver().notifyChange(uri, null);
				return uri;
			}
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		switch (mUriMatcher.match(uri)) {
		case CHAT_NOTIFY:
			cursor = getDatabase().query("admin_message_table", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case CHAT_NOTIFY_ID:
			String id = uri.getPathSegments().get(1);
			cursor = getDatabase().query("admin_message_table", projection,
					whereWithId(id, selection), selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("未知的URI:" + uri);
		}
		// Registers the request URI so the cursor's observers hear notifyChange calls made for it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count;
		switch (mUriMatcher.match(uri)) {
		case CHAT_NOTIFY:
			count = getDatabase().update("admin_message_table", values, selection, selectionArgs);
			break;
		case CHAT_NOTIFY_ID:
			String id = uri.getPathSegments().get(1);
			count = getDatabase().update("admin_message_table", values,
					whereWithId(id, selection), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("未知的URI:" + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	static {
		// With NO_MATCH as the default, unregistered URIs fall to the default branches, which
		// throw IllegalArgumentException; insert throws SQLException instead.
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher.addURI(XmppValuePairs.URI_NOTIFY_LOGS.getAuthority(),
				XmppValuePairs.URI_NOTIFY_LOGS.getLastPathSegment(), CHAT_NOTIFY);
		mUriMatcher
				.addURI(XmppValuePairs.URI_NOTIFY_LOGS.getAuthority(),
						XmppValuePairs.URI_NOTIFY_LOGS.getLastPathSegment() + "/#",
						CHAT_NOTIFY_ID);
	}
}
