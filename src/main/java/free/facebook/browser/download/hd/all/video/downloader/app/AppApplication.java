/*
 * The application entry point. It keeps itself and one AppComponent in statics for later lookup,
 * then starts the SDK with no listener.
 */
package free.facebook.browser.download.hd.all.video.downloader.app;

import android.app.Application;

import com.common.sdk.base.a.SdkCore;

import free.facebook.browser.download.hd.all.video.downloader.app.di.AppComponent;
import free.facebook.browser.download.hd.all.video.downloader.app.di.DaggerAppComponent;

public class AppApplication extends Application {
    private static AppApplication instance;
    private AppComponent component;

    public static AppApplication getInstance() {
        return instance;
    }

    public AppComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance is non-null once onCreate has run and null
        // before that.
        instance = this;
        component = DaggerAppComponent.create();
        SdkCore.init(this, null);
    }
}
