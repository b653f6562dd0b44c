/*
 * Keeps the app's install statistics and acquisition channel, caching each value in a static field
 * and persisting it through DataStore so it survives restarts. Getters treat zero, or an empty or
 * "empty" string, as not yet loaded and fall back to a stored value; setters ignore non-positive
 * or empty input. Two network flows share one Volley queue. The first is a daily base report
 * started from onUserActive, guarded by a persisted in-flight flag and by a success flag that
 * onServiceRestart uses to resend after a failed run. The second is a channel report started from
 * the install-referrer broadcast: it sets a locally derived channel first, then lets the server's
 * answer replace it, and every channel change ends in SdkCore.updateOtherSDK.
 */
package com.common.sdk.base.a;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.common.sdk.base.c.BaseStatsRequest;
import com.common.sdk.base.c.ChannelRequest;
import com.common.sdk.base.d.DateUtils;
import com.common.sdk.base.d.DeviceInfo;
import com.common.sdk.base.d.LogUtils;
import com.common.sdk.base.data.ChannelInfo;
import com.common.sdk.base.data.DataStore;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStats {
    /**
     * Created when the class is first loaded, so it is bound to that thread's Looper; the delayed
     * channel retries in postChannel run on that thread.
     */
    private static final Handler handler;

    private static RequestQueue requestQueue;
    private static String channel;
    private static String subChannel;

    private static long firstLaunchTime;
    private static long firstServerTime;
    private static long lastServerTime;
    private static int firstInstallVersion;
    private static long launchNumber;
    private static long offset;

    /**
     * Tracks a base report in this process: null until postBaseData first runs, true while a
     * request is outstanding, and false after it ends. onServiceRestart resends only when this is
     * not true.
     */
    private static Boolean basePostFlag;

    static {
        handler = new Handler();

        channel = "";
        subChannel = "";

        firstLaunchTime = 0;
        firstServerTime = 0;
        lastServerTime = 0;
        firstInstallVersion = 0;
        launchNumber = 0;
        offset = 0;

        basePostFlag = null;
    }

    /**
     * Runs postBaseData on the caller's thread without checking the stored day, so a report goes
     * out unless one is already marked in flight.
     */
    static void triggerBasePost() {
        postBaseData();
    }

    /**
     * Builds the shared request queue eagerly. It needs SdkCore.context, so SdkCore.init must have
     * run first.
     */
    protected static void init() {
        getRequestQueue();
    }

    /**
     * Creates the queue lazily under a class lock, checking again inside the lock so that
     * concurrent first callers create it only once.
     */
    static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            synchronized (RequestQueue.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(SdkCore.context.getApplicationContext());
                }
            }
        }
        return requestQueue;
    }

    /**
     * 记录首次启动时间、首次安装版本，并累加启动次数
     */
    public static void onAppLaunch() {
        if (getFirstLaunchTime() == 0)
            setFirstLaunchTime(System.currentTimeMillis());

        if (getFirstInstallVersion() == 0)
            setFirstInstallVersion(DeviceInfo.pkgVersion(SdkCore.context));

        // Increments even on the first launch, so the stored count is 1 after the first call; a
        // stored 4, for example, becomes 5.
        setLaunchNumber(getLaunchNumber() + 1);
    }

    public static void onUserActive() {
        if (getFirstLaunchTime() == 0)
            setFirstLaunchTime(System.currentTimeMillis());

        if (getFirstInstallVersion() == 0)
            setFirstInstallVersion(DeviceInfo.pkgVersion(SdkCore.context));

        // used_day_base is written only after the server accepts a report with code 0, so once
        // today is recorded no further report is sent that day. A failed report leaves the day
        // unchanged, and the next call tries again. The request is queued from a new thread.
        if (DataStore.getManager(SdkCore.context).getInt("used_day_base", 0) != DateUtils.getTodayDayInYear()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postBaseData();
                }
            }).start();
        }
    }

    private static void postBaseData() {
        final DataStore dataStore = DataStore.getManager(SdkCore.context);
        // The in-flight flag is persisted, so a second call while a request is outstanding does
        // nothing. Every callback path below clears it.
        if (!dataStore.getBoolean("is_base_posting_data", false)) {
            dataStore.put("is_base_posting_data", true);
            basePostFlag = true;
            // Set to false before sending, so a run that never reaches a successful response
            // leaves false behind; onServiceRestart reads that as a failure.
            DataStore.getManager(SdkCore.context).put("base_post_success", false);

            BaseStatsRequest baseStatsRequest = new BaseStatsRequest(SdkCore.context,
                    Request.Method.POST,
                    "http://analysis.tracker.example/app_api.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The server timestamp is in seconds and is multiplied by 1000
                                // below to match the stored millisecond values; 1500, for example,
                                // becomes 1500000. A missing field throws into the catch, which
                                // still clears the in-flight flag.
                                long timestamp = jsonObject.getLong("timestamp");
                                LogUtils.putLogEventOffset(timestamp);

                                if (timestamp > 0) {
                                    // The first server time is written only once. The last server
                                    // time only moves forward, because setLastServerTime ignores
                                    // values not greater than the stored one.
                                    if (getFirstServerTime() == 0) {
                                        setFirstServerTime(timestamp * 1000);
                                    }
                                    setLastServerTime(timestamp * 1000);
                                }

                                // Only code 0 counts as success. It records today's day, so
                                // onUserActive stops posting, and it sets the success flag.
                                if (jsonObject.getInt("code") == 0) {
                                    DataStore.getManager(SdkCore.context).put("used_day_base", DateUtils.getTodayDayInYear());
                                    //激活成功
                                    DataStore.getManager(SdkCore.context).put("base_post_success", true);
                                }

                                dataStore.put("is_base_posting_data", false);
                                basePostFlag = false;
                            } catch (Exception e) {
                                dataStore.put("is_base_posting_data", false);
                                basePostFlag = false;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or HTTP failure only the in-flight flags are cleared;
                            // base_post_success stays false for onServiceRestart.
                            dataStore.put("is_base_posting_data", false);
                            basePostFlag = false;
                        }
                    });
            getRequestQueue().add(baseStatsRequest);
        }
    }

    /**
     * app重启时，调用此方法，如果之前发生异常，则重新发送base报文
     */
    public static void onServiceRestart() {
        //之前发送是否发生过异常
        if (DataStore.getManager(SdkCore.context).contains("base_post_success") &&
                !DataStore.getManager(SdkCore.context).getBoolean("base_post_success", false)) {  //上次base报文发送异常

            // The contains() check above separates "never attempted" from "attempted but not
            // confirmed". If a request is outstanding in this process, nothing is done. Otherwise
            // the persisted in-flight flag may be left over from an ended process, so it is
            // cleared before onUserActive runs; that call still posts only if today's day is not
            // recorded.
            if (basePostFlag == null || !basePostFlag) {
                //则重新发送base报文
                DataStore.getManager(SdkCore.context).put("is_base_posting_data", false);
                basePostFlag = false;
                onUserActive();
            }
        }
    }

    public static void postChannelData(Intent intent) {
        String referrer;
        try {
            // Only the install-referrer broadcast carrying a referrer extra is handled. Any other
            // intent is ignored, and any exception, such as a null intent or a decoding failure,
            // is swallowed.
            if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && intent.hasExtra("referrer")) {
                referrer = URLDecoder.decode(intent.getStringExtra("referrer"), "UTF-8");
                DataStore.getManager(SdkCore.context).put("key_referrer", referrer);

                // The channel is set locally at once, so it is available before the server
                // answers; postChannel may later replace it.
                packageLocalData(referrer);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        postChannel(referrer, 0);
                    }
                }).start();
            }
        } catch (Exception ignore) {
        }
    }

    private static void postChannel(final String referrer, final int retryCount) {
        boolean isPosting = DataStore.getManager(SdkCore.context).getBoolean("key_is_posting_channel", false);
        // A retry (retryCount > 0) skips the in-flight check, because the flag it would see was
        // set by its own earlier attempt.
        if (retryCount > 0 || !isPosting) {
            DataStore.getManager(SdkCore.context).put("key_is_posting_channel", true);
            ChannelRequest channelRequest = new ChannelRequest(SdkCore.context,
                    referrer,
                    Request.Method.POST,
                    "http://analysis.tracker.example/app_api.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                long timestamp = jsonObject.getLong("timestamp");
                                LogUtils.putLogEventOffset(timestamp);

                                if (timestamp > 0) {
                                    if (getFirstServerTime() == 0) {
                                        setFirstServerTime(timestamp * 1000);
                                    }
                                    setLastServerTime(timestamp * 1000);
                                }

                                // Server values replace the current ones only when at least one is
                                // non-null and differs. setCh and setSubCh still skip empty or
                                // "empty" values.
                                if (jsonObject.getInt("code") == 0) {
                                    ChannelInfo channelInfo = parseChannelInfo(jsonObject);
                                    String lastChannel = AppStats.getCh();
                                    String lastSubChannel = AppStats.getSubCh();

                                    //如果渠道数据有更新，则更新渠道数据
                                    if ((channelInfo.getChannel() != null && !channelInfo.getChannel().equals(lastChannel)) ||
                                            (channelInfo.getSubCh() != null && !channelInfo.getSubCh().equals(lastSubChannel))) {

                                        AppStats.setCh(channelInfo.getChannel());
                                        AppStats.setSubCh(channelInfo.getSubCh());

                                        SdkCore.updateOtherSDK();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Any response, parsed or not, ends the flow and clears the in-flight
                            // flag.
                            DataStore.getManager(SdkCore.context).put("key_is_posting_channel", false);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Each failure schedules another try 5 seconds later. With retryCount
                            // running from 0 to 3, that is at most four attempts, and the fourth
                            // failure clears the in-flight flag.
                            if (retryCount < 3) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        postChannel(referrer, retryCount + 1);
                                    }
                                }, 1000 * 5);
                            } else {
                                DataStore.getManager(SdkCore.context).put("key_is_posting_channel", false);
                            }
                        }
                    });
            getRequestQueue().add(channelRequest);
        }
    }

    private static ChannelInfo parseChannelInfo(JSONObject jsonObject) throws JSONException {
        // Expects msg.ch and msg.sub_ch. A missing key throws JSONException, which the caller's
        // catch absorbs, so the channel stays unchanged.
        jsonObject = jsonObject.getJSONObject("msg");
        String channel = jsonObject.getString("ch");
        String subChannel = jsonObject.getString("sub_ch");

        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setChannel(channel);
        channelInfo.setSubCh(subChannel);
        return channelInfo;
    }

    /**
     * 根据referrer参数在本地计算渠道和子渠道
     */
    protected static void packageLocalData(String referrer) {
        // Rules are tried in order. An explicit channel key wins. Failing that, any of the
        // campaign keys gives lion_adw, with campaignid, then pcampaignid, then "unknown" as the
        // sub-channel. Failing that, a utm_source and utm_medium pair gives gp_new for
        // google-play/organic, or facebook with the medium as sub-channel for anything else. With
        // none of these the channel is other_ads. For example, "campaignid=42&network=g" gives
        // lion_adw/42, and "utm_source=x&utm_medium=cpc ads" gives facebook/cpc_ads.
        Map<String, String> qureyMap = parseQuery(referrer);

        String channel = "other_ads";
        String subCh = "";

        if (qureyMap.containsKey("channel")) {
            channel = qureyMap.get("channel");
            if (qureyMap.containsKey("sub_ch")) {
                subCh = qureyMap.get("sub_ch");
            }
        } else if (qureyMap.containsKey("campaignid")
                || qureyMap.containsKey("loc_physical_ms")
                || qureyMap.containsKey("network")
                || qureyMap.containsKey("conv")
                || qureyMap.containsKey("pcampaignid")) {

            channel = "lion_adw";
            if (qureyMap.containsKey("campaignid")) {
                subCh = qureyMap.get("campaignid");
            } else if (qureyMap.containsKey("pcampaignid")) {
                subCh = qureyMap.get("pcampaignid");
            } else {
                subCh = "unknown";
            }
        } else if (qureyMap.containsKey("utm_source") && qureyMap.containsKey("utm_medium")) {

            String utm_source = qureyMap.get("utm_source");
            String utm_medium = qureyMap.get("utm_medium");

            if (utm_source.equalsIgnoreCase("google-play") && utm_medium.equalsIgnoreCase("organic")) {
                channel = "gp_new";
                subCh = "";
            } else {
                channel = "facebook";
                subCh = qureyMap.get("utm_medium");
            }
        }

        //对产生的subCh的空格，入库
        subCh = subCh.replaceAll(" ", "_");

        // setSubCh ignores an empty sub-channel, as in the gp_new case, so the previously stored
        // sub-channel stays in place. updateOtherSDK runs on every call regardless.
        AppStats.setCh(channel);
        AppStats.setSubCh(subCh);

        SdkCore.updateOtherSDK();
    }

    private static Map<String, String> parseQuery(String referrer) {
        Map<String, String> qureyMap = new HashMap<>();

        // A part is kept only when it splits into exactly two pieces. "a=b=c" and a bare "flag"
        // are dropped, and so is "key=", because split discards the trailing empty piece. A
        // repeated key keeps its last value.
        String[] parts = referrer.split("&");
        String[] kv;
        for (String part : parts) {
            kv = part.split("=");
            if (kv.length == 2) {
                qureyMap.put(kv[0], kv[1]);
            }
        }
        return qureyMap;
    }

    protected static void setCh(String ch) {
        // The case-insensitive rejection of "empty" keeps a placeholder from overwriting a real
        // channel.
        if (!TextUtils.isEmpty(ch) && !"empty".equalsIgnoreCase(ch)) {
            DataStore.getManager(SdkCore.context).put("key_channel", ch);
            channel = ch;
        }
    }

    public static String getCh() {
        // While the cache is empty or exactly "empty", each call takes the value from
        // DeviceInfo.getChannel.
        if (TextUtils.isEmpty(channel) || "empty".equals(channel))
            channel = DeviceInfo.getChannel(SdkCore.context);
        return channel;
    }

    protected static void setSubCh(String subCh) {
        if (!TextUtils.isEmpty(subCh) && !"empty".equalsIgnoreCase(subCh)) {
            DataStore.getManager(SdkCore.context).put("key_sub_channel", subCh);
            subChannel = subCh;
        }
    }

    public static String getSubCh() {
        if (TextUtils.isEmpty(subChannel) || "empty".equals(subChannel))
            subChannel = DataStore.getManager(SdkCore.context).getString("key_sub_channel", "empty");
        return subChannel;
    }

    protected static void setFirstLaunchTime(long first_launch) {
        if (first_launch > 0) {
            DataStore.getManager(SdkCore.context).put("key_firstLaunch_time", first_launch);
            firstLaunchTime = first_launch;
        }
    }

    public static long getFirstLaunchTime() {
        // Zero means not loaded, so the stored value is read. It stays zero until
        // setFirstLaunchTime stores a positive time.
        if (firstLaunchTime == 0)
            firstLaunchTime = DataStore.getManager(SdkCore.context).getLong("key_firstLaunch_time", 0);
        return firstLaunchTime;
    }

    protected static void setFirstServerTime(long first_server) {
        if (first_server > 0) {
            DataStore.getManager(SdkCore.context).put("key_first_server_time", first_server);
            firstServerTime = first_server;
        }
    }

    public static long getFirstServerTime() {
        if (firstServerTime == 0)
            firstServerTime = DataStore.getManager(SdkCore.context).getLong("key_first_server_time", 0);
        return firstServerTime;
    }

    protected static void setLastServerTime(long last_server) {
        // Compares against the getter so the stored value is loaded first. An older or equal time
        // is ignored, which keeps the value from ever decreasing.
        if (last_server > getLastServerTime()) {
            DataStore.getManager(SdkCore.context).put("key_last_server_time", last_server);
            lastServerTime = last_server;
        }
    }

    public static long getLastServerTime() {
        if (lastServerTime == 0)
            lastServerTime = DataStore.getManager(SdkCore.context).getLong("key_last_server_time", 0);
        return lastServerTime;
    }

    protected static void setFirstInstallVersion(int firstInstallVersion) {
        if (firstInstallVersion > 0) {
            DataStore.getManager(SdkCore.context).put("key_first_install_version", firstInstallVersion);
            AppStats.firstInstallVersion = firstInstallVersion;
        }
    }

    public static int getFirstInstallVersion() {
        if (firstInstallVersion == 0)
            firstInstallVersion = DataStore.getManager(SdkCore.context).getInt("key_first_install_version", 0);
        return firstInstallVersion;
    }

    protected static void setLaunchNumber(long launchNumber) {
        // Non-positive counts are ignored, so this setter cannot reset the stored count to zero.
        if (launchNumber > 0) {
            DataStore.getManager(SdkCore.context).put("key_launch_number", launchNumber);
            AppStats.launchNumber = launchNumber;
        }
    }

    public static long getLaunchNumber() {
        if (launchNumber == 0)
            launchNumber = DataStore.getManager(SdkCore.context).getLong("key_launch_number", 0);
        return launchNumber;
    }

    /**
     * Stored without the range check the other setters apply, so zero and negative values are
     * accepted.
     */
    public static void setOffset(long offset) {
        DataStore.getManager(SdkCore.context).put("key_offset", offset);
        AppStats.offset = offset;
    }

    public static int getClientID() {
        // A constant client id, passed with the channel values to the test manager in SdkCore.
        return 100;
    }
}
