/*
 * Robolectric tests of AppStats: launch counting, the daily base post, the channel post and
 * referrer parsing, each judged by what lands in DataStore. The tests that need a server start the
 * local tracker, and the rest leave it down so that posts fail. tearDown clears the SDK statics so
 * each test starts like a fresh process.
 */
package com.common.sdk.base.a;

import static com.common.sdk.base.a.SdkTestSupport.idleUntil;
import static com.common.sdk.base.a.SdkTestSupport.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.common.sdk.base.d.DateUtils;
import com.common.sdk.base.data.DataStore;
import com.mopub.test.manager.TestManager;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStatsTest {
    private final DataStore store = DataStore.getManager(RuntimeEnvironment.getApplication());
    private HttpServer tracker;

    @After
    public void tearDown() throws Exception {
        if (tracker != null)
            tracker.stop(0);
        SdkTestSupport.newProcess();
    }

    private static Intent referrer(String referrer) {
        return new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
    }

    @Test
    public void launchesAreCountedFromTheFirst() {
        // After two launches the count is 2, and the first launch time has not been changed by the
        // second launch.
        AppStats.onAppLaunch();
        long first = AppStats.getFirstLaunchTime();
        AppStats.onAppLaunch();
        assertEquals(2, store.getLong("key_launch_number", 0));
        assertEquals(first, store.getLong("key_firstLaunch_time", 0));
        assertEquals(1, store.getInt("key_first_install_version", 0));
    }

    @Test
    public void userActivePostsTheBaseDataOnceADay() throws Exception {
        tracker = SdkTestSupport.startTracker();
        AppStats.onUserActive();
        // Waits until the post succeeds. The day of use, the equal first and last server times and
        // a stored offset then show that the server's answer was handled.
        idleUntil(() -> store.getBoolean("base_post_success", false));
        assertEquals(DateUtils.getTodayDayInYear(), store.getInt("used_day_base", 0));
        assertTrue(AppStats.getFirstServerTime() > 0);
        assertEquals(AppStats.getFirstServerTime(), AppStats.getLastServerTime());
        assertTrue(store.contains("key_offset"));

        // With the server down, the success flag must still be true half a second later, which
        // holds only if the second call on the same day does not clear it.
        tracker.stop(0);
        AppStats.onUserActive();
        Thread.sleep(500);
        assertTrue(store.getBoolean("base_post_success", false));
    }

    @Test
    public void aFailedBasePostIsSentAgainOnServiceRestart() throws Exception {
        AppStats.onUserActive();
        // With no tracker the post fails. The wait ends once the posting flag is stored and back
        // to false, and success is then false.
        idleUntil(() -> store.contains("is_base_posting_data") && !store.getBoolean("is_base_posting_data", true));
        assertFalse(store.getBoolean("base_post_success", true));

        tracker = SdkTestSupport.startTracker();
        AppStats.onServiceRestart();
        idleUntil(() -> store.getBoolean("base_post_success", false));
    }

    @Test
    public void theServersChannelReplacesTheLocalOne() throws Exception {
        // An Intent with another action is ignored, so the channel stays at its "empty" default.
        AppStats.postChannelData(new Intent("other").putExtra("referrer", "channel=partner"));
        assertEquals("empty", AppStats.getCh());

        tracker = SdkTestSupport.startTracker();
        // A URL-encoded referrer; once decoded, it reads
        // utm_source=newsletter&utm_medium=email&utm_campaign=spring.
        AppStats.postChannelData(referrer("utm_source%3Dnewsletter%26utm_medium%3Demail%26utm_campaign%3Dspring"));
        // Straight after the call, the local parse applies: this row's channel, utm_medium as the
        // sub-channel, and the same channel handed to TestManager.
        assertEquals("facebook", AppStats.getCh());
        assertEquals("email", AppStats.getSubCh());
        assertEquals("facebook", TestManager.getInstance(null).channel);

        // When the server answers, its source and campaign replace the local pair and TestManager
        // follows. The kept parameters then match what the tracker serves under "default".
        idleUntil(() -> "newsletter".equals(AppStats.getCh()));
        assertEquals("spring", AppStats.getSubCh());
        assertEquals("newsletter", TestManager.getInstance(null).channel);
        String params = served("default", "param");
        idleUntil(() -> params.equals(store.getString("key_server_param", null)));
    }

    @Test
    public void aFailedChannelPostIsRetriedThreeTimes() throws Exception {
        AppStats.postChannelData(referrer("channel=partner"));
        // No tracker, so every post fails. Each time the next main-looper task is due in the
        // future, the loop moves the clock on by five seconds and counts one retry, until the
        // posting flag clears.
        idleUntil(() -> store.getBoolean("key_is_posting_channel", false));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Callable<Boolean> retryWaiting = () -> looper.getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis();
        int retries = 0;
        while (store.getBoolean("key_is_posting_channel", false)) {
            idleUntil(() -> !store.getBoolean("key_is_posting_channel", false) || retryWaiting.call());
            if (retryWaiting.call()) {
                looper.idleFor(Duration.ofSeconds(5));
                retries++;
            }
        }
        assertEquals(3, retries);
    }

    @Test
    public void referrersGiveTheLocalChannel() {
        // Each row holds a referrer, the expected channel and the expected sub-channel. In the
        // third row, for example, the space in sub_ch comes back as an underscore.
        String[][] cases = {
                {"utm_source=google-play&utm_medium=organic", "gp_new", "empty"},
                {"utm_source=newsletter", "other_ads", "empty"},
                {"channel=partner&sub_ch=spring sale", "partner", "spring_sale"},
                {"gclid=x&campaignid=123", "lion_adw", "123"},
                {"pcampaignid=abc", "lion_adw", "abc"},
                {"network=g", "lion_adw", "unknown"},
                {"utm_source=newsletter&utm_medium=email", "facebook", "email"},
        };
        for (String[] c : cases) {
            AppStats.packageLocalData(c[0]);
            assertEquals(c[0], c[1], AppStats.getCh());
            assertEquals(c[0], c[2], AppStats.getSubCh());
        }
    }
}
