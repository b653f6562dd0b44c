/*
 * Sets a VideoPlayerPresenter's dataManager field from a DataManager provider, with create
 * building the injector and injectMembers doing the assignment.
 */
package free.facebook.browser.download.hd.all.video.downloader.app.ui.otherpage.videoplayer;

import dagger.MembersInjector;

import free.facebook.browser.download.hd.all.video.downloader.app.data.manager.DataManager;

import javax.inject.Provider;

public final class VideoPlayerPresenter_MembersInjector implements
        MembersInjector<VideoPlayerPresenter> {
    private final Provider<DataManager> dataManagerProvider;

    public VideoPlayerPresenter_MembersInjector(Provider<DataManager> dataManagerProvider) {
        // This assert runs only when assertions are enabled, so otherwise a null provider first
        // fails inside injectMembers.
        assert dataManagerProvider != null;
        this.dataManagerProvider = dataManagerProvider;
    }

    public static MembersInjector<VideoPlayerPresenter> create(
            Provider<DataManager> dataManagerProvider) {
        return new VideoPlayerPresenter_MembersInjector(dataManagerProvider);
    }

    @Override public void injectMembers(VideoPlayerPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider again, so whether two presenters share one DataManager
        // depends on that provider's scope.
        instance.dataManager = dataManagerProvider.get();
    }
}
