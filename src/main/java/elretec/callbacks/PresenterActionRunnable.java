/*
 * Runs one of two presenter actions from a PresenterContainer, chosen by kind. Both hide the
 * player view's progress indicator when the view is still available; kind 0 first also sends the
 * CLICKED event to the state machine.
 */
package elretec.callbacks;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerPresenter;
import com.smaato.sdk.video.vast.widget.VastVideoAdPlayerView;

public final class PresenterActionRunnable implements Runnable {
    public final int kind;

    public final PresenterContainer container;

    public PresenterActionRunnable(PresenterContainer presenterContainer, int i) {
        this.kind = i;
        this.container = presenterContainer;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                VastVideoPlayerPresenter presenter = this.container.presenter;
                presenter.vastVideoPlayerStateMachine.onEvent(VideoPlayerEvent.CLICKED);
                // Kinds 10 and 11 of VastEventConsumer both call showProgressIndicator(false), so
                // the two branches differ only in the state machine event.
                Objects.onNotNull((VastVideoAdPlayerView) presenter.vastVideoPlayerViewReference.get(), new VastEventConsumer(10));
                return;
            default:
                Objects.onNotNull((VastVideoAdPlayerView) this.container.presenter.vastVideoPlayerViewReference.get(), new VastEventConsumer(11));
                return;
        }
    }
}
