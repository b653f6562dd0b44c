/*
 * A SQLiteOpenHelper for logevent.db at schema version 1, which creates its one table the first
 * time the database is opened.
 */
package com.common.sdk.base.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The event log: one row per event, type 0 until the server has it, then 1.
 */
public class EventDbHelper extends SQLiteOpenHelper {
    public EventDbHelper(Context context) {
        super(context, "logevent.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows inserted without a type start at 0; the test inserts rely on this.
        db.execSQL("CREATE TABLE logevent_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " send INTEGER, start_time INTEGER, timing INTEGER, param TEXT, type INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any change of version drops every stored event, sent or not, before the table is
        // rebuilt.
        db.execSQL("DROP TABLE IF EXISTS logevent_data");
        onCreate(db);
    }
}
