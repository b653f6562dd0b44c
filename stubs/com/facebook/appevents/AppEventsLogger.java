package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Facebook's app events logger, which is not rebuilt here: it only logs the call.
 */
public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "stand-in: activateApp " + application.getPackageName());
    }
}
