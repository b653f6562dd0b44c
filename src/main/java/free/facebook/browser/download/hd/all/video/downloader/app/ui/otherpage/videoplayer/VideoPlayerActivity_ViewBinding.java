/*
 * Wires the video player screen's next, play and previous buttons to the activity's clickNext,
 * clickPlay and clickPrev methods, and undoes that wiring on unbind. The constructor looks up each
 * button by id inside the given source view and attaches a debouncing click listener that forwards
 * the click to the activity. The binding must then be unbound exactly once, which drops the
 * listeners and the references to the activity and views.
 */
package free.facebook.browser.download.hd.all.video.downloader.app.ui.otherpage.videoplayer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import free.facebook.browser.download.hd.all.video.downloader.app.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
    private VideoPlayerActivity activity;
    private View viewNext;
    private View viewPlay;
    private View viewPrev;

    public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity activity, View source) {
        this.activity = activity;
        // findRequiredView fails at once if iv_next is missing from the layout, and the quoted
        // text names the target method in that error message.
        viewNext = Utils.findRequiredView(source, R.id.iv_next, "method 'clickNext'");
        viewNext.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.clickNext();
            }
        });
        viewPlay = Utils.findRequiredView(source, R.id.iv_play, "method 'clickPlay'");
        viewPlay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.clickPlay();
            }
        });
        viewPrev = Utils.findRequiredView(source, R.id.iv_prev, "method 'clickPrev'");
        viewPrev.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                activity.clickPrev();
            }
        });

    }

    @Override
    public void unbind() {
        // A second unbind throws here because the first one nulls activity; clearing each listener
        // afterwards stops later clicks from reaching a released activity.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewPrev.setOnClickListener(null);
        viewPrev = null;

    }
}
