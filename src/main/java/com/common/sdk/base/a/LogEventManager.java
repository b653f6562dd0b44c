/*
 * Resends logged events that were stored but never confirmed, and acts as the LogSender listener
 * that marks them sent. The constructor creates the sender before calling reissueLogEvent, and
 * that order matters: LogSender's constructor clears the persisted key_is_send flag, so the
 * reissue check sees false and proceeds. Confirmed rows are marked in EventDatabase and deleted at
 * the next reissue. Failed sends leave their rows for a later attempt.
 */
package com.common.sdk.base.a;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.common.sdk.base.b.EventKey;
import com.common.sdk.base.b.LogEvent;
import com.common.sdk.base.d.LogUtils;
import com.common.sdk.base.data.DataStore;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class LogEventManager implements LogSender.SendListener {
    private LogSender sender;
    private EventDatabase database;

    private static LogEventManager instance;
    private static LogHandler uiHandler;

    private ArrayList<LogEvent> pendingEvents;
    private ArrayList<EventKey> sentEvents;
    private final long intervalMs = 30 * 1000;
    private final long batchSize = 10;

    private LogEventManager(Context context) {
        pendingEvents = new ArrayList<>();
        sentEvents = new ArrayList<>();
        uiHandler = new LogHandler(this);
        database = EventDatabase.getManager(context);

        sender = new LogSender(context);
        sender.setListener(this);

        reissueLogEvent(context);
    }

    protected static LogEventManager getManager(Context context) {
        if (instance == null) {
            synchronized (LogEventManager.class) {
                if (instance == null) {
                    instance = new LogEventManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Skips while another send is marked in flight. Deleting confirmed rows first keeps queryAll
     * from returning them for resending.
     */
    protected void reissueLogEvent(Context context) {
        if (DataStore.getManager(context).getBoolean("key_is_send", false))
            return;

        if (database == null)
            database = EventDatabase.getManager(context);

        database.deleteSendSuccessEvent();
        ArrayList<LogEvent> sending = database.queryAll();
        if (sending.size() > 0) {
            sendEvents(sending);
        }
    }

    private void sendEvents(ArrayList<LogEvent> sending) {
        // Builds a fresh key list for each send, so the keys handed to the sender belong only to
        // this batch even after the next send replaces the field.
        sentEvents = new ArrayList<>();
        for (LogEvent entry : sending) {
            sentEvents.add(new EventKey(entry.getName(), entry.getSendTime()));
        }

        String json = LogUtils.LogModelListToJson(sending);
        sender.sendLogOfHttp(json, sentEvents);
        // Clears the caller's list after serializing it, so flushing pendingEvents empties it.
        sending.clear();
    }

    private void flushPending() {
        sendEvents(pendingEvents);
    }

    private static class LogHandler extends Handler {
        /**
         * A soft reference, so a pending message does not keep the manager reachable; once the
         * reference is cleared, the message does nothing.
         */
        SoftReference<LogEventManager> logEventRef;

        LogHandler(LogEventManager eventManager) {
            logEventRef = new SoftReference<>(eventManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (logEventRef.get() == null) return;

            switch (msg.what) {
                // Message 0 sends everything queued in pendingEvents.
                case 0:
                    logEventRef.get().flushPending();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccessRequest(ArrayList<EventKey> sent) {
        for (EventKey key : sent) {
            database.updateSendSuccess(key.getName(), key.getSendTime());
        }
    }

    @Override
    public void onErrorRequest() {
    }
}
