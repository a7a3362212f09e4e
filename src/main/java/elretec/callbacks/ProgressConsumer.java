/*
 * Applies one playback progress update, a position and a duration in milliseconds, to the player
 * model of a wrapped presenter. It stores the position and triggers progress-dependent tracking.
 * It fires the impression beacon once 1% of the duration is reached. When the quartile changes, it
 * records the new quartile and notifies the event listener and the player listener.
 */
package elretec.callbacks;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.ad.VastPlayerListenerEvent;
import com.smaato.sdk.video.vast.model.VastBeaconEvent;
import com.smaato.sdk.video.vast.tracking.macro.PlayerState;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayer;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerModel$Quartile;
import com.smaato.sdk.video.vast.vastplayer.a_2;

public final class ProgressConsumer implements Consumer {
    public final long positionMillis;

    public final long durationMillis;

    public ProgressConsumer(long positionMillis, long durationMillis) {
        this.positionMillis = positionMillis;
        this.durationMillis = durationMillis;
    }

    @Override
    public final void accept(Object obj) {
        a_2 playerModel = ((PresenterWrapper) (PresenterHost) obj).presenter.videoPlayerModel;
        playerModel.h = this.positionMillis;
        PlayerState state = playerModel.a();
        playerModel.a.triggerProgressDependentEvent(state, this.durationMillis);
        long position = this.positionMillis;
        long duration = this.durationMillis;
        // The ratio is a float: 3000 of 10000 ms gives 0.3. A zero duration makes this Infinity,
        // or NaN when the position is also 0, rather than throwing; NaN fails every comparison
        // below and leaves the quartile ZERO.
        float progress = ((float) position) / ((float) duration);
        // This check runs on every update, so playerModel.c is called again on each update at or
        // past 1%, e.g. 150 of 10000 ms gives 0.015.
        if (progress >= 0.01f) {
            playerModel.c(VastBeaconEvent.SMAATO_IMPRESSION);
        }
        // Buckets map [0.25, 0.5) to FIRST, [0.5, 0.75) to MID and 0.75 and above to THIRD;
        // anything below 0.25 stays ZERO, and 0.3 gives FIRST.
        VastVideoPlayerModel$Quartile quartile = VastVideoPlayerModel$Quartile.ZERO;
        if (progress >= 0.25f && progress < 0.5f) {
            quartile = VastVideoPlayerModel$Quartile.FIRST;
        } else if (progress >= 0.5f && progress < 0.75f) {
            quartile = VastVideoPlayerModel$Quartile.MID;
        } else if (progress >= 0.75f) {
            quartile = VastVideoPlayerModel$Quartile.THIRD;
        }
        // Callbacks fire only when the quartile changes, and ZERO triggers none; seeking back
        // below 25% silently stores ZERO, so reaching 25% again repeats onFirstQuartile.
        if (playerModel.f != quartile) {
            playerModel.f = quartile;
            VastVideoPlayer.EventListener eventListener = (VastVideoPlayer.EventListener) playerModel.c.get();
            if (eventListener != null) {
                switch (quartile) {
                    case FIRST:
                        eventListener.onFirstQuartile();
                        break;
                    case MID:
                        eventListener.onMidPoint();
                        break;
                    case THIRD:
                        eventListener.onThirdQuartile();
                        break;
                    default:
                        break;
                }
            }
            if (playerModel.l != null) {
                switch (quartile) {
                    case FIRST:
                        playerModel.b(VastPlayerListenerEvent.SMAATO_VIDEO_FIRST_QUARTILE);
                        break;
                    case MID:
                        playerModel.b(VastPlayerListenerEvent.SMAATO_VIDEO_MIDPOINT);
                        break;
                    case THIRD:
                        playerModel.b(VastPlayerListenerEvent.SMAATO_VIDEO_THIRD_QUARTILE);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
