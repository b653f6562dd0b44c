/*
 * Checks that the running application is an AppApplication and that two separately constructed
 * VideoPlayerPresenter objects get one shared, non-null dataManager instead of each building its
 * own.
 */
package free.facebook.browser.download.hd.all.video.downloader.app.ui.otherpage.videoplayer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import free.facebook.browser.download.hd.all.video.downloader.app.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPresenterTest {
    @Test
    public void presentersOfTheRunningAppShareItsDataManager() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);

        VideoPlayerPresenter first = new VideoPlayerPresenter();
        VideoPlayerPresenter second = new VideoPlayerPresenter();
        assertNotNull(first.dataManager);
        // assertSame compares references, so two equal but separate managers would fail here.
        assertSame(first.dataManager, second.dataManager);
    }
}
