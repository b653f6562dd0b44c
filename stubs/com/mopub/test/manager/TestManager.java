/*
 * Holds one lazily made shared instance that records an init flag and updateData's last values.
 */
package com.mopub.test.manager;

import android.content.Context;

/**
 * Stand-in for MoPub's test manager, which is not rebuilt here: it keeps what updateData last gave it.
 */
public class TestManager {
    private static TestManager instance;

    public boolean initialized;
    public int clientId;
    public String channel;
    public String subChannel;
    public String infoUrl;
    public String parameterUrl;

    public static synchronized TestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TestManager();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    public void updateData(int clientId, String channel, String subChannel, String infoUrl, String parameterUrl) {
        this.clientId = clientId;
        this.channel = channel;
        this.subChannel = subChannel;
        this.infoUrl = infoUrl;
        this.parameterUrl = parameterUrl;
    }
}
