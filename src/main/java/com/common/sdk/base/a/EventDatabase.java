/*
 * Wraps one writable SQLite handle, opened through EventDbHelper, as a process-wide singleton over
 * the logevent_data table. Stored events are read back in full, marked with type 1 once the server
 * accepts them, and purged in a separate step. LogEventManager runs that purge before resending.
 */
package com.common.sdk.base.a;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.sdk.base.b.LogEvent;
import com.common.sdk.base.data.EventDbHelper;

import java.util.ArrayList;

public class EventDatabase {
    private static EventDatabase instance;
    private SQLiteDatabase db;

    private EventDatabase(Context context) {
        EventDbHelper helper = new EventDbHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Only the first call uses the context; later calls return the existing instance whatever
     * context they pass.
     */
    protected static EventDatabase getManager(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase(context);
                }
            }
        }
        return instance;
    }

    protected ArrayList<LogEvent> queryAll() {
        // There is no filter on type, so rows already marked as sent are returned too unless
        // deleteSendSuccessEvent ran first.
        Cursor cursor = db.query("logevent_data", null, null, null, null, null, null);

        ArrayList<LogEvent> events = new ArrayList<>();
        while (cursor.moveToNext()) {
            LogEvent event = new LogEvent();
            event.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            event.setName(cursor.getString(cursor.getColumnIndex("name")));
            event.setSendTime(cursor.getLong(cursor.getColumnIndex("send")));
            event.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
            event.setTimingTime(cursor.getLong(cursor.getColumnIndex("timing")));
            event.setData(cursor.getString(cursor.getColumnIndex("param")));
            events.add(event);
        }
        cursor.close();

        return events;
    }

    protected void updateSendSuccess(String name, long sendTime) {
        // Rows are matched on name and send time together, so every row sharing that pair is
        // marked.
        String sql = "UPDATE logevent_data SET type = 1 WHERE name=? and send=?";
        db.execSQL(sql, new Object[]{name, sendTime});
    }

    protected void deleteSendSuccessEvent() {
        String sql = "DELETE FROM logevent_data WHERE type = 1";
        db.execSQL(sql);
    }

}
