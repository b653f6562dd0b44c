/*
 * Two helpers for the event log. One stores the clock gap to the server through AppStats, and the
 * other turns a list of events into JSON array text.
 */
package com.common.sdk.base.d;

import com.common.sdk.base.a.AppStats;
import com.common.sdk.base.b.LogEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUtils {
    /**
     * Keeps the server's clock less the device's, in milliseconds.
     */
    public static void putLogEventOffset(long serverSeconds) {
        // Example: the server says 1000 s while the device clock reads 999500 ms. The stored
        // offset is 1000000 - 999500 = 500 ms, which means the device runs behind.
        AppStats.setOffset(serverSeconds * 1000 - System.currentTimeMillis());
    }

    public static String LogModelListToJson(ArrayList<LogEvent> events) {
        JSONArray array = new JSONArray();
        for (LogEvent event : events) {
            try {
                array.put(new JSONObject()
                        .put("id", event.getId())
                        .put("name", event.getName())
                        .put("send", event.getSendTime())
                        .put("start_time", event.getStartTime())
                        .put("timing", event.getTimingTime())
                        .put("param", event.getData()));
            } catch (JSONException e) {
                // An event that fails to serialize is skipped after its stack trace is printed, so
                // the array can hold fewer entries than the list.
                e.printStackTrace();
            }
        }
        return array.toString();
    }
}
