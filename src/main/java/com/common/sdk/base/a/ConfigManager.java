package com.common.sdk.base.a;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.common.sdk.base.data.DataStore;

/**
 * This client's parameters from the parameter server, kept in DataStore.
 */
public class ConfigManager {
    private static final long DAY_MS = 24 * 60 * 60 * 1000;
    private static ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                    instance.tryRefreshData(false);
                }
            }
        }
        return instance;
    }

    /**
     * Asks at most once a day unless forced; tells the listener when the answer differs from the kept one.
     */
    public void tryRefreshData(boolean force) {
        fetch("param", "key_server_param", force, true);
    }

    /**
     * Asks the parameter server for one kind of data of this client's channel and keeps the answer under key.
     */
    static void fetch(String kind, final String key, boolean force, final boolean notify) {
        final DataStore dataStore = DataStore.getManager(SdkCore.context);
        if (!force && System.currentTimeMillis() - dataStore.getLong(key + "_time", 0) < DAY_MS)
            return;

        String url = "http://parameter.tracker.example/" + kind + "?client_id=" + AppStats.getClientID()
                + "&ch=" + Uri.encode(AppStats.getCh()) + "&sub_ch=" + Uri.encode(AppStats.getSubCh());
        AppStats.getRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dataStore.put(key + "_time", System.currentTimeMillis());
                if (!response.equals(dataStore.getString(key, null))) {
                    dataStore.put(key, response);
                    if (notify && SdkCore.listener != null)
                        SdkCore.listener.onServerParamChanged();
                }
            }
        }, null));
    }
}
