/*
 * Entry point that stores the application, its context and a listener in static fields the other
 * classes read, then brings up the SDK. init checks the package name, runs a one-time data setup
 * through the listener, and initializes optional third-party SDKs. Each of those is probed with
 * Class.forName, so a missing library is skipped. updateOtherSDK is the follow-up that AppStats
 * calls after the channel changes; it forces a refresh of the data that depends on the channel.
 */
package com.common.sdk.base.a;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.common.sdk.base.d.DeviceInfo;
import com.common.sdk.base.d.ProcessUtils;
import com.common.sdk.base.data.DataStore;
import com.mopub.test.manager.TestManager;

public class SdkCore {
    public interface SdkListener {
        void needInitData();
        void onServerParamChanged();
    }

    protected static Context context;
    protected static Application application;
    protected static SdkListener listener;

    private static int sdkVersion = 0;

    public static void init(Application application, SdkListener listener) {
        SdkCore.application = application;
        SdkCore.context = application.getApplicationContext();
        SdkCore.listener = listener;

        // The data store is created before any check, so later steps can read from it.
        DataStore.getManager(context);

        // Throws IllegalArgumentException when the app's package name differs, ignoring case, from
        // the fixed name, which stops init before any third-party setup.
        if (!context.getPackageName().equalsIgnoreCase("free.facebook.browser.download.hd.all.video.downloader.app")) {
            throw new IllegalArgumentException("Package name mismatch, did you use the wrong Common SDK? [free.facebook.browser.download.hd.all.video.downloader.app => " + context.getPackageName() + "]");
        }

        // A stored version below 5, including 0 on a fresh install, triggers needInitData once and
        // then stores 8, so the next launch skips this step.
        if (getSdkVersion() < 5) {
            if (listener != null)
                listener.needInitData();
            saveSdkVersion();
        }

        initThirdPartySdks();
    }

    private static void saveSdkVersion() {
        DataStore.getManager(context).put("key_sdk_version", 8);
    }

    private static int getSdkVersion() {
        if (sdkVersion == 0)
            sdkVersion = DataStore.getManager(context).getInt("key_sdk_version", 0);
        return sdkVersion;
    }

    private static void initThirdPartySdks() {
        InitHelper.getInstance();

        //FaceBook
        try {
            Class.forName("com.facebook.appevents.AppEventsLogger");
            com.facebook.FacebookSdk.sdkInitialize(context);
            com.facebook.appevents.AppEventsLogger.activateApp(application);

        } catch (ClassNotFoundException e) {
        }

        //AdMob
        try {
            Class.forName("com.google.android.gms.ads.MobileAds");
            String admobId = DeviceInfo.getAppMetaData(context, "com.google.android.gms.ads.APPLICATION_ID");
            if (!TextUtils.isEmpty(admobId)) {
                com.google.android.gms.ads.MobileAds.initialize(context, admobId);
            }

        } catch (ClassNotFoundException ignore) {
        }

        // Relies on context being set above; it creates AppStats' request queue.
        AppStats.init();
        //预拉取一次优先级配置
        AdPriorityManager.getInstance().getAdPriorityData();

        // Only the main process initializes the test manager, handing it the client id and the
        // current channel values.
        if (ProcessUtils.isMainProcess(context)) {
            //init Mopub test
            try {
                Class.forName("com.mopub.test.manager.TestManager");
                TestManager.getInstance(context).init();
                TestManager.getInstance(context).updateData(AppStats.getClientID(), AppStats.getCh(), AppStats.getSubCh(), "http://info.tracker.example","http://parameter.tracker.example");
            } catch (ClassNotFoundException ignore) {
            }
        }

        ConfigManager.getInstance();

        AdsInitializer.init(context);
    }

    /**
     * Passing true forces both the priority data and the configuration to refresh, so they pick up
     * the new channel.
     */
    protected static void updateOtherSDK() {
        //拉取一次优先级配置
        AdPriorityManager.getInstance().getAdPriorityData(true);

        if (ProcessUtils.isMainProcess(context)) {
            //update Mopub test
            try {
                Class.forName("com.mopub.test.manager.TestManager");
                TestManager.getInstance(context).updateData(AppStats.getClientID(), AppStats.getCh(), AppStats.getSubCh(), "http://info.tracker.example","http://parameter.tracker.example");
            } catch (ClassNotFoundException ignore) {
            }
        }

        //拉取一次参数配置
        ConfigManager.getInstance().tryRefreshData(true);
    }

}
