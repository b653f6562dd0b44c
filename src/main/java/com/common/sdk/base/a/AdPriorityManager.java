package com.common.sdk.base.a;

import com.common.sdk.base.data.DataStore;

/**
 * The ad priority configuration of this client's channel, from the parameter server, kept in DataStore.
 */
public class AdPriorityManager {
    private static AdPriorityManager instance;

    public static AdPriorityManager getInstance() {
        if (instance == null) {
            synchronized (AdPriorityManager.class) {
                if (instance == null) {
                    instance = new AdPriorityManager();
                }
            }
        }
        return instance;
    }

    public String getAdPriorityData() {
        return getAdPriorityData(false);
    }

    /**
     * The kept configuration; asks for it again when forced or a day old.
     */
    public String getAdPriorityData(boolean force) {
        ConfigManager.fetch("ad_priority", "key_ad_priority", force, false);
        return DataStore.getManager(SdkCore.context).getString("key_ad_priority", null);
    }
}
