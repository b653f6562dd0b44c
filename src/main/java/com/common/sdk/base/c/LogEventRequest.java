/*
 * The body of the event-log post: the client fields plus one "data" field with the serialized
 * events, and none of the base figures.
 */
package com.common.sdk.base.c;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

/**
 * Posts the event log, a JSON array, as its data field.
 */
public class LogEventRequest extends BaseStatsRequest {
    private final String appData;

    public LogEventRequest(Context context, String appData, int method, String url,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, method, url, listener, errorListener);
        this.appData = appData;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = clientParams();
        // The string is sent exactly as given, with no check or encoding here.
        params.put("data", appData);
        return params;
    }
}
