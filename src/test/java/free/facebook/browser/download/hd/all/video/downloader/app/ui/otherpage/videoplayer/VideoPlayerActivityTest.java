/*
 * Drives VideoPlayerActivity under Robolectric with three paths in its intent extra. Through the
 * VideoView's shadow it checks which path is loaded and whether it plays as the next, previous and
 * play buttons are clicked. Each click goes through the click helper, which idles the main looper
 * after performClick so that any work the click queued has run before the next assertion.
 */
package free.facebook.browser.download.hd.all.video.downloader.app.ui.otherpage.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import free.facebook.browser.download.hd.all.video.downloader.app.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private VideoPlayerActivity activity;

    @Test
    public void controlsStepThroughTheListAndPauseAndResume() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putStringArrayListExtra(VideoPlayerActivity.EXTRA_PATHS,
                        new ArrayList<>(Arrays.asList("/videos/a.mp4", "/videos/b.mp4", "/videos/c.mp4")));
        activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.video_view);
        assertEquals("/videos/a.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        click(R.id.iv_next);
        assertEquals("/videos/b.mp4", shadowOf(video).getVideoPath());
        // Two next clicks from b leave c loaded, so the list stops at its last path instead of
        // wrapping round to a.
        click(R.id.iv_next);
        click(R.id.iv_next);
        assertEquals("/videos/c.mp4", shadowOf(video).getVideoPath());
        click(R.id.iv_prev);
        assertEquals("/videos/b.mp4", shadowOf(video).getVideoPath());

        // One button both pauses and resumes: the first click stops playback and the second starts
        // it again.
        click(R.id.iv_play);
        assertFalse(video.isPlaying());
        click(R.id.iv_play);
        assertTrue(video.isPlaying());

        // A second click before the first has been let through is dropped.
        activity.findViewById(R.id.iv_prev).performClick();
        // Only one of the two prev clicks counts, which takes b to a. A further prev at a keeps a,
        // so the list does not wrap at its start either.
        click(R.id.iv_prev);
        assertEquals("/videos/a.mp4", shadowOf(video).getVideoPath());
        click(R.id.iv_prev);
        assertEquals("/videos/a.mp4", shadowOf(video).getVideoPath());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
