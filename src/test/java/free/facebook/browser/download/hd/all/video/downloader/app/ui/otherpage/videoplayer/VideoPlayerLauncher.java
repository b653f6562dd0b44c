package free.facebook.browser.download.hd.all.video.downloader.app.ui.otherpage.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.common.sdk.base.data.DataStore;

import free.facebook.browser.download.hd.all.video.downloader.app.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric and opens the player on the videos named by -Dvideos (comma-separated),
 * then prints what it plays. A launcher, not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerLauncher {
    @Test
    public void launch() throws Exception {
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName() + ", SDK version kept: "
                + DataStore.getManager(RuntimeEnvironment.getApplication()).getInt("key_sdk_version", 0));
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(System.getProperty("videos", "").split(",")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putStringArrayListExtra(VideoPlayerActivity.EXTRA_PATHS, paths);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.video_view);
        System.out.println("VideoPlayerActivity plays " + shadowOf(video).getVideoPath()
                + (video.isPlaying() ? " (playing)" : " (paused)") + ", 1 of " + paths.size());
        // Gives the SDK's first posts to the tracker time to be answered.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
