package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AdMob's MobileAds start, which is not rebuilt here: it only logs the call.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "stand-in: initialize " + applicationId);
    }
}
