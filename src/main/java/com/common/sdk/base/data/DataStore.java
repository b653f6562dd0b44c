/*
 * One lazily built preferences file, "common_sdk_data", shared by every caller in the process.
 * Each put writes through apply, so the value shows at once in reads but reaches disk in the
 * background.
 */
package com.common.sdk.base.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store, one per process, kept in SharedPreferences.
 */
public class DataStore {
    private static DataStore instance;
    private final SharedPreferences preferences;

    private DataStore(Context context) {
        preferences = context.getSharedPreferences("common_sdk_data", Context.MODE_PRIVATE);
    }

    public static DataStore getManager(Context context) {
        if (instance == null) {
            synchronized (DataStore.class) {
                if (instance == null) {
                    // Keeps the application context, not the caller's, so the store never holds on
                    // to a short-lived context. The context passed on later calls is ignored.
                    instance = new DataStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * A null value removes the key when applied, so getString then returns its default.
     */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Tells a stored value apart from an absent one, which the typed getters cannot do when the
     * default equals the stored value.
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
