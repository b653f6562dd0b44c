/*
 * An empty class; DaggerAppComponent creates one for each component and injects it.
 */
package free.facebook.browser.download.hd.all.video.downloader.app.data.manager;

public class DataManager {
}
