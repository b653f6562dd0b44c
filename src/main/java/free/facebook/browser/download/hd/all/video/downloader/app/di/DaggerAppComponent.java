/*
 * Builds one DataManager provider and wraps it in a members injector, so each inject call fills a
 * presenter from that shared provider.
 */
package free.facebook.browser.download.hd.all.video.downloader.app.di;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import free.facebook.browser.download.hd.all.video.downloader.app.data.manager.DataManager;
import free.facebook.browser.download.hd.all.video.downloader.app.ui.otherpage.videoplayer.VideoPlayerPresenter;
import free.facebook.browser.download.hd.all.video.downloader.app.ui.otherpage.videoplayer.VideoPlayerPresenter_MembersInjector;

import javax.inject.Provider;

/**
 * Written by hand in the form Dagger generates, as no annotation processor runs: one DataManager for
 * the application, handed to every presenter it injects.
 */
public final class DaggerAppComponent implements AppComponent {
    private final MembersInjector<VideoPlayerPresenter> videoPlayerPresenterMembersInjector;

    private DaggerAppComponent() {
        // DoubleCheck caches the first result of get, so every presenter injected by this
        // component shares one DataManager. A second component makes its own.
        Provider<DataManager> dataManagerProvider = DoubleCheck.provider(new Provider<DataManager>() {
            @Override public DataManager get() {
                return new DataManager();
            }
        });
        this.videoPlayerPresenterMembersInjector =
                VideoPlayerPresenter_MembersInjector.create(dataManagerProvider);
    }

    /**
     * Each call gives a new component with its own DataManager; AppApplication keeps one of them.
     */
    public static AppComponent create() {
        return new DaggerAppComponent();
    }

    /**
     * Fills in the presenter's injected members; a presenter that never passes through here keeps
     * them unset.
     */
    @Override public void inject(VideoPlayerPresenter presenter) {
        videoPlayerPresenterMembersInjector.injectMembers(presenter);
    }
}
