/*
 * View contract for the video player screen, adding nothing beyond BaseView.
 */
package free.facebook.browser.download.hd.all.video.downloader.app.ui.otherpage.videoplayer;

import free.facebook.browser.download.hd.all.video.downloader.app.core.mvp.BaseView;

public interface VideoPlayerView extends BaseView {
}
