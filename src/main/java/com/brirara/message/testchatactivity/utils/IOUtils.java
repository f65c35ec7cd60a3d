/*
 * Closes a cursor unless it is null or already closed.
 */
package com.brirara.message.testchatactivity.utils;

import android.database.Cursor;

public class IOUtils {

	public static void close(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
