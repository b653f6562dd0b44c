/*
 * Robolectric tests of SdkCore.init, using a counting listener with the local tracker up in every
 * test. They cover a repeated init, a foreign package, and when the parameter listener fires.
 */
package com.common.sdk.base.a;

import static com.common.sdk.base.a.SdkTestSupport.idleUntil;
import static com.common.sdk.base.a.SdkTestSupport.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.common.sdk.base.data.DataStore;
import com.mopub.test.manager.TestManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer tracker;
    /**
     * Call counts from the listener, which the tests compare after init and after refresh.
     */
    private int needInitData;
    private int paramChanged;
    private final SdkCore.SdkListener listener = new SdkCore.SdkListener() {
        @Override
        public void needInitData() {
            needInitData++;
        }

        @Override
        public void onServerParamChanged() {
            paramChanged++;
        }
    };

    @Before
    public void setUp() throws Exception {
        tracker = SdkTestSupport.startTracker();
    }

    @After
    public void tearDown() throws Exception {
        tracker.stop(0);
        SdkTestSupport.newProcess();
    }

    @Test
    public void startAsksForInitDataOnceAndKeepsTheServersConfiguration() throws Exception {
        SdkCore.init(app, listener);
        // The second init does nothing more: needInitData counts one, and TestManager holds client
        // id 100 and the "empty" channel.
        SdkCore.init(app, listener);
        assertEquals(1, needInitData);
        assertEquals(100, TestManager.getInstance(app).clientId);
        assertEquals("empty", TestManager.getInstance(app).channel);

        final DataStore store = DataStore.getManager(app);
        // Both the parameter answer and the ad priority answer are kept exactly as the tracker
        // serves them for the default channel.
        idleUntil(() -> store.contains("key_server_param") && store.contains("key_ad_priority"));
        assertEquals(served("default", "param"), store.getString("key_server_param", null));
        assertEquals(served("default", "ad_priority"), store.getString("key_ad_priority", null));
    }

    @Test
    public void anotherPackageIsRefused() {
        // An application whose application context reports another package name. init must throw
        // IllegalArgumentException naming that package and must never call the listener.
        Application other = new Application() {
            @Override
            public Context getApplicationContext() {
                return new ContextWrapper(app) {
                    @Override
                    public String getPackageName() {
                        return "com.example.other";
                    }
                };
            }
        };
        try {
            SdkCore.init(other, listener);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("com.example.other"));
        }
        assertEquals(0, needInitData);
    }

    @Test
    public void onlyAChangedAnswerTellsTheListener() throws Exception {
        SdkCore.init(app, listener);
        final DataStore store = DataStore.getManager(app);
        // The first answer differs from the nothing that was kept before, so the listener fires
        // once.
        idleUntil(() -> paramChanged == 1);

        final long asked = store.getLong("key_server_param_time", 0);
        // The sleep lets the clock move, so the new time stamp is strictly greater than the old
        // one.
        Thread.sleep(5);
        // Forcing skips the one-day limit. The same answer only renews the time stamp, so the
        // count stays at 1.
        ConfigManager.getInstance().tryRefreshData(true);
        idleUntil(() -> store.getLong("key_server_param_time", 0) > asked);
        assertEquals(1, paramChanged);

        // A new channel changes the URL and the server answers differently, so the listener fires
        // a second time and that channel's parameters are kept.
        AppStats.setCh("facebook");
        ConfigManager.getInstance().tryRefreshData(true);
        idleUntil(() -> paramChanged == 2);
        assertEquals(served("facebook", "param"), store.getString("key_server_param", null));
    }
}
