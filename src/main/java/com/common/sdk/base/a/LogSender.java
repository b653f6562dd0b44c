/*
 * Posts a serialized batch of events over Volley and reports the outcome to one SendListener. A
 * persisted key_is_send flag is set true when a request is queued and reset to false in every
 * response and error path, so other code can tell whether a send is in flight. The request queue
 * is static and created lazily from the application context, so all instances share it.
 */
package com.common.sdk.base.a;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.common.sdk.base.b.EventKey;
import com.common.sdk.base.c.LogEventRequest;
import com.common.sdk.base.d.LogUtils;
import com.common.sdk.base.data.DataStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LogSender {
    private Context context;
    private SendListener listener;

    private static RequestQueue requestQueue;

    LogSender(Context context) {
        getRequestQueue(context);
        this.context = context;
        // a send left in flight by an earlier process never ends
        DataStore.getManager(context).put("key_is_send", false);
    }

    public void sendLogOfHttp(String appData, final ArrayList<EventKey> sending) {
        // Set before queueing, so the flag is already true by the time the request can complete.
        DataStore.getManager(context).put("key_is_send", true);
        LogEventRequest eventRequest = new LogEventRequest(context, appData,
                Request.Method.POST, "http://event.tracker.example/app_entry.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject status = object.getJSONObject("status");
                            int code = status.getInt("code");

                            // Success requires status.code 0. Only then is the server timestamp
                            // recorded and the listener given the same key list that was passed
                            // in. A parse failure notifies nobody but still clears the flag below.
                            if (code == 0) {
                                LogUtils.putLogEventOffset(status.getLong("timestamp"));
                                if (listener != null)
                                    listener.onSuccessRequest(sending);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        DataStore.getManager(context).put("key_is_send", false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors notify the listener without any keys; LogEventManager's stored
                        // rows remain for a later resend.
                        if (listener != null)
                            listener.onErrorRequest();
                        DataStore.getManager(context).put("key_is_send", false);
                    }
                });

        getRequestQueue(context).add(eventRequest);
    }

    private RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            synchronized (RequestQueue.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context.getApplicationContext());
                }
            }
        }
        return requestQueue;
    }

    /**
     * Replaces any earlier listener. With none set, outcomes only update the flag.
     */
    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    public interface SendListener {
        void onSuccessRequest(ArrayList<EventKey> sent);

        void onErrorRequest();
    }
}
