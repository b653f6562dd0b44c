package com.common.sdk.base.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the start of the ad networks, which are not rebuilt here: it only logs the call.
 */
public class AdsInitializer {
    public static void init(Context context) {
        Log.i("AdsInitializer", "stand-in: ad networks start for " + context.getPackageName());
    }
}
