package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's start, which is not rebuilt here: it only logs the call.
 */
public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "stand-in: sdkInitialize " + context.getPackageName());
    }
}
