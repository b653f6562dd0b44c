/*
 * Robolectric tests of how stored events are sent. Each test seeds two unsent rows, then starts
 * the SDK with or without the local tracker and watches the type column and the key_is_send flag.
 */
package com.common.sdk.base.a;

import static com.common.sdk.base.a.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.common.sdk.base.data.DataStore;
import com.common.sdk.base.data.EventDbHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogEventManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;
    private HttpServer tracker;

    @Before
    public void storeTwoUnsentEvents() {
        // Opens the same database file the SDK opens, so these rows are what the SDK finds when it
        // starts.
        db = new EventDbHelper(app).getWritableDatabase();
        for (String name : new String[]{"open_video", "play_video"}) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            // The rows are inserted without a type, so they start unsent at 0.
            values.put("send", 1000L);
            values.put("start_time", 900L);
            values.put("timing", 100L);
            values.put("param", "{\"from\":\"player\"}");
            db.insert("logevent_data", null, values);
        }
    }

    @After
    public void tearDown() throws Exception {
        if (tracker != null)
            tracker.stop(0);
        SdkTestSupport.newProcess();
    }

    private long count(String where) {
        return DatabaseUtils.queryNumEntries(db, "logevent_data", where);
    }

    @Test
    public void startSendsStoredEventsAndTheNextStartClearsThem() throws Exception {
        tracker = SdkTestSupport.startTracker();
        SdkCore.init(app, null);
        // Starting the SDK with the server up marks both rows as sent.
        idleUntil(() -> count("type = 1") == 2);

        // A further reissue deletes the sent rows, which leaves the table empty and the sending
        // flag false.
        LogEventManager.getManager(app).reissueLogEvent(app);
        assertEquals(0, count(null));
        assertEquals(false, DataStore.getManager(app).getBoolean("key_is_send", true));
    }

    @Test
    public void eventsStayUnsentUntilAStartReachesTheServer() throws Exception {
        SdkCore.init(app, null);
        // Without a server, the send ends with the flag false and both rows still at type 0. A
        // later reissue with the server up sends them.
        idleUntil(() -> !DataStore.getManager(app).getBoolean("key_is_send", true));
        assertEquals(2, count("type = 0"));

        tracker = SdkTestSupport.startTracker();
        LogEventManager.getManager(app).reissueLogEvent(app);
        idleUntil(() -> count("type = 1") == 2);
    }

    @Test
    public void aSendCutOffWhenTheProcessEndedIsSentOnTheNextStart() throws Exception {
        // A flag left true, as after a process that ended mid-send, must not stop the next start
        // from sending.
        DataStore.getManager(app).put("key_is_send", true);
        tracker = SdkTestSupport.startTracker();
        SdkCore.init(app, null);
        idleUntil(() -> count("type = 1") == 2);
    }
}
