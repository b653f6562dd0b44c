/*
 * Presenter for the video player screen that holds only a DataManager, which its constructor fills
 * by asking the application's injection component to inject into it.
 */
package free.facebook.browser.download.hd.all.video.downloader.app.ui.otherpage.videoplayer;

import free.facebook.browser.download.hd.all.video.downloader.app.AppApplication;
import free.facebook.browser.download.hd.all.video.downloader.app.core.mvp.BasePresenter;
import free.facebook.browser.download.hd.all.video.downloader.app.data.manager.DataManager;

import javax.inject.Inject;

public class VideoPlayerPresenter extends BasePresenter<VideoPlayerView> {
    @Inject
    DataManager dataManager;
    public VideoPlayerPresenter() {
        AppApplication.getInstance().getComponent().inject(this);
    }
}
