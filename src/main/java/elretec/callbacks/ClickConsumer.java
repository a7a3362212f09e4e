/*
 * Runs one of two actions on the object passed to accept, chosen by kind and fed by the two stored
 * floats. Kind 0 hands the floats to an event listener's onStart. Every other kind treats the
 * object as a PresenterWrapper and runs the click flow. That flow records the floats on the player
 * model, fires click tracking and listener events, and passes success and failure runnables to the
 * model.
 */
package elretec.callbacks;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.ad.VastPlayerListenerEvent;
import com.smaato.sdk.video.vast.model.VastBeaconEvent;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayer;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerPresenter;
import com.smaato.sdk.video.vast.vastplayer.a_2;
import com.smaato.sdk.video.vast.widget.VastVideoAdPlayerView;

public final class ClickConsumer implements Consumer {
    public final int kind;

    public final float first;

    public final float second;

    public ClickConsumer(int i, float first, float second) {
        this.kind = i;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((VastVideoPlayer.EventListener) obj).onStart(this.first, this.second);
                return;
            default:
                PresenterWrapper presenterWrapper = (PresenterWrapper) (PresenterHost) obj;
                VastVideoPlayerPresenter presenter = presenterWrapper.presenter;
                // The CLICKED state event and the progress indicator (VastEventConsumer kind 8
                // shows it) come before the playerModel.e check, so they happen even when the rest
                // of the click flow is skipped.
                presenter.vastVideoPlayerStateMachine.onEvent(VideoPlayerEvent.CLICKED);
                Objects.onNotNull((VastVideoAdPlayerView) presenter.vastVideoPlayerViewReference.get(), new VastEventConsumer(8));
                a_2 playerModel = presenter.videoPlayerModel;
                // Kind 0 calls the presenter's onClickSuccess and kind 1 its onClickFailure; both
                // runnables go to playerModel.d.a below with a null first argument.
                ClickResultRunnable clickResultRunnable = new ClickResultRunnable(presenterWrapper, 0);
                ClickResultRunnable clickResultRunnable2 = new ClickResultRunnable(presenterWrapper, 1);
                if (playerModel.e) {
                    playerModel.i = this.first;
                    playerModel.j = this.second;
                    playerModel.c(VastBeaconEvent.SMAATO_VIDEO_CLICK_TRACKING);
                    playerModel.b(VastPlayerListenerEvent.SMAATO_VIDEO_CLICKED);
                    Objects.onNotNull((VastVideoPlayer.EventListener) playerModel.c.get(), new VastEventConsumer(0));
                    playerModel.d.a(null, clickResultRunnable, clickResultRunnable2);
                    return;
                }
                return;
        }
    }
}
