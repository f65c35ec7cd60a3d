package com.brirara.message.testchatactivity.qstingda.classcirle.student.module_messagecenter.datebase;

import android.database.Cursor;

/**
 * desc: build sql node entity
 */
public abstract class LocalDatabaseBuilder<T> {
    /**
     * Turns the row the cursor currently points at into one T. The caller moves and closes the
     * cursor.
     */
    public abstract T build(Cursor cursor);
}
