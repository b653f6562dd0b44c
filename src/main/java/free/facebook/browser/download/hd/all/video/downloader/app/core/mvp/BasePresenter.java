/*
 * An empty presenter base, typed by the view it serves, that adds no behavior.
 */
package free.facebook.browser.download.hd.all.video.downloader.app.core.mvp;

public class BasePresenter<V extends BaseView> {
}
