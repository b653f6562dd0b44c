/*
 * Plays a list of file paths taken from the Intent. onCreate reads the list and the start index
 * and plays at once, and three click handlers step back, toggle pause or step forward. The
 * position is the only state the handlers share. Each step calls play, which loads the path at
 * that position and starts it.
 */
package free.facebook.browser.download.hd.all.video.downloader.app.ui.otherpage.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import free.facebook.browser.download.hd.all.video.downloader.app.R;

import java.util.ArrayList;

/**
 * Plays the video files that its Intent names: EXTRA_PATHS, a list of paths, from EXTRA_POSITION.
 */
public class VideoPlayerActivity extends Activity implements VideoPlayerView {
    public static final String EXTRA_PATHS = "extra_paths";
    public static final String EXTRA_POSITION = "extra_position";

    private VideoView videoView;
    private VideoPlayerPresenter presenter;
    private ArrayList<String> paths;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // ButterKnife wires the @OnClick handlers below to their views in this layout. This must
        // run after setContentView.
        ButterKnife.bind(this);
        presenter = new VideoPlayerPresenter();

        videoView = findViewById(R.id.video_view);
        paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        play();
    }

    private void play() {
        videoView.setVideoPath(paths.get(position));
        videoView.start();
    }

    @OnClick(R.id.iv_next)
    void clickNext() {
        // Stops at the last entry: with three paths, position 2 ignores any further next clicks.
        if (position < paths.size() - 1) {
            position++;
            play();
        }
    }

    @OnClick(R.id.iv_play)
    void clickPlay() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    @OnClick(R.id.iv_prev)
    void clickPrev() {
        // Stops at the first entry in the same way, so position never goes below 0.
        if (position > 0) {
            position--;
            play();
        }
    }
}
