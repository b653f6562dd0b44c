/*
 * The injection entry point; its one method fills in the members of a video player presenter.
 */
package free.facebook.browser.download.hd.all.video.downloader.app.di;

import free.facebook.browser.download.hd.all.video.downloader.app.ui.otherpage.videoplayer.VideoPlayerPresenter;

public interface AppComponent {
    void inject(VideoPlayerPresenter presenter);
}
