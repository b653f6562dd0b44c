/*
 * Reads facts about this package from the PackageManager, and the channel kept in DataStore. A
 * missing package gives 0 or null instead of an exception.
 */
package com.common.sdk.base.d;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.common.sdk.base.data.DataStore;

public class DeviceInfo {
    /**
     * The versionCode of this package, or 0 when the manager cannot find the package.
     */
    public static int pkgVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The application's meta-data value for key, null when it has none.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // An application with no meta-data block gives null. So does a key that is absent or
            // whose value is not a string.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The channel that AppStats.setCh keeps, "empty" before there is one.
     */
    public static String getChannel(Context context) {
        return DataStore.getManager(context).getString("key_channel", "empty");
    }
}
