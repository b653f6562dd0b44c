/*
 * Tells whether the calling code runs in the app's main process, by finding its own pid in the
 * list of running processes.
 */
package com.common.sdk.base.d;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtils {
    /**
     * The main process is the one named after the package.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // Reached when no entry in the list has this pid, and the caller is then treated as not
        // the main process.
        return false;
    }
}
