/*
 * Runnable that calls one of two static VastVideoAdPlayerView methods on the held view, chosen by
 * kind: 0 runs d, and any other value runs b.
 */
package app.video2;

import com.smaato.sdk.video.vast.widget.VastVideoAdPlayerView;

public final class VideoPlayerTask implements Runnable {
    public final int kind;
    public final VastVideoAdPlayerView view;

    public VideoPlayerTask(VastVideoAdPlayerView vastVideoAdPlayerView, int i) {
        this.kind = i;
        this.view = vastVideoAdPlayerView;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                VastVideoAdPlayerView.d(this.view);
                return;
            default:
                VastVideoAdPlayerView.b(this.view);
                return;
        }
    }
}
