package com.common.sdk.base.a;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.sdk.base.data.DataStore;
import com.mopub.test.manager.TestManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import tracker.TrackerServer;

/**
 * The SDK keeps its state in statics, once per process; Robolectric keeps them from one test to the next.
 */
final class SdkTestSupport {
    static HttpServer startTracker() throws IOException {
        return TrackerServer.start(Integer.getInteger("http.proxyPort"));
    }

    /** What the tracker stand-in serves for a channel: its param or ad_priority. */
    static String served(String channel, String kind) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/tracker-params.json")), "UTF-8"))
                .getJSONObject(channel).getJSONObject(kind).toString();
    }

    /** Clears the SDK's statics, as a new process has them. */
    static void newProcess() throws IllegalAccessException {
        for (Class<?> type : new Class<?>[]{SdkCore.class, AppStats.class, InitHelper.class, LogEventManager.class,
                EventDatabase.class, LogSender.class, ConfigManager.class, AdPriorityManager.class, DataStore.class,
                TestManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    Class<?> kind = field.getType();
                    field.set(null, !kind.isPrimitive() ? null : kind == boolean.class ? (Object) false : (Object) 0);
                }
            }
        }
    }

    /** Runs the main looper until condition holds, for ten seconds at most. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
