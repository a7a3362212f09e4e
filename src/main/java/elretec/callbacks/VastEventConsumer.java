/*
 * Dispatches a single callback, selected by the kind given at construction, onto whatever object
 * accept receives, so one class serves many Objects.onNotNull call sites. Kinds 0 to 5 forward
 * plain events to a VastVideoPlayer.EventListener, and 6 to 11 act on the ad player view. Kinds 12
 * to 16 run the presenter's skip, pause, error, complete and resume handling, and 17 to 19 act on
 * a d_2 instance. Kinds 20 to 27 reach views and element presenters, 28 a browser callback, and
 * any other value closes a BrowserView. Each kind casts obj to the type it needs, so pairing a
 * kind with the wrong object ends in a ClassCastException.
 */
package elretec.callbacks;

import android.view.View;

import com.smaato.sdk.core.browser.BrowserModel$Callback;
import com.smaato.sdk.core.browser.BrowserView;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.ad.VastPlayerListenerEvent;
import com.smaato.sdk.video.vast.model.VastEvent;
import com.smaato.sdk.video.vast.tracking.VastEventTracker;
import com.smaato.sdk.video.vast.tracking.macro.PlayerState;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayer;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerPresenter;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayer;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayerView;
import com.smaato.sdk.video.vast.vastplayer.a_2;
import com.smaato.sdk.video.vast.vastplayer.d_2;
import com.smaato.sdk.video.vast.widget.VastVideoAdPlayerView;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenter;

public final class VastEventConsumer implements Consumer {

    /**
     * Selects the branch in accept; it never changes after construction, and values outside 0 to
     * 28 all take the default branch.
     */
    public final int kind;

    public VastEventConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        VastVideoAdPlayerView view;
        switch (this.kind) {
            case 0:
                ((VastVideoPlayer.EventListener) obj).onAdClick();
                return;
            case 1:
                ((VastVideoPlayer.EventListener) obj).onSkipped();
                return;
            case 2:
                ((VastVideoPlayer.EventListener) obj).onMute();
                return;
            case 3:
                ((VastVideoPlayer.EventListener) obj).onPaused();
                return;
            case 4:
                ((VastVideoPlayer.EventListener) obj).onComplete();
                return;
            case 5:
                ((VastVideoPlayer.EventListener) obj).onResumed();
                return;
            case 6:
                VastVideoPlayerPresenter.d((VastVideoAdPlayerView) obj);
                return;
            case 7:
                VastVideoPlayerPresenter.a((VastVideoAdPlayerView) obj);
                return;
            // Kinds 8 and 9 both show the progress indicator, and 10 and 11 both hide it;
            // ClickConsumer uses 8, while PresenterActionRunnable uses 10 and 11.
            case 8:
                ((VastVideoAdPlayerView) obj).showProgressIndicator(true);
                return;
            case 9:
                ((VastVideoAdPlayerView) obj).showProgressIndicator(true);
                return;
            case 10:
                ((VastVideoAdPlayerView) obj).showProgressIndicator(false);
                return;
            case 11:
                ((VastVideoAdPlayerView) obj).showProgressIndicator(false);
                return;
            case 12:
                // The skip flow fires the SKIP tracking event with the current player state, tells
                // the event listener (kind 1 calls onSkipped), posts SMAATO_VIDEO_SKIPPED, and
                // only then moves the state machine with VIDEO_SKIPPED.
                VastVideoPlayerPresenter presenter = ((PresenterWrapper) (PresenterHost) obj).presenter;
                presenter.logger.debug(LogDomain.VAST, "onVideoSkipped");
                a_2 playerModel = presenter.videoPlayerModel;
                PlayerState state = playerModel.a();
                VastEventTracker tracker = playerModel.a;
                VastEvent vastEvent = VastEvent.SKIP;
                tracker.triggerEventByName(vastEvent, state);
                Objects.onNotNull((VastVideoPlayer.EventListener) playerModel.c.get(), new VastEventConsumer(1));
                playerModel.b(VastPlayerListenerEvent.SMAATO_VIDEO_SKIPPED);
                presenter.vastVideoPlayerStateMachine.onEvent(VideoPlayerEvent.VIDEO_SKIPPED);
                return;
            case 13:
                VastVideoPlayerPresenter presenter2 = ((PresenterWrapper) (PresenterHost) obj).presenter;
                // Pausing reports to tracking and listeners only; unlike skip, complete and
                // resume, it sends no state machine event.
                presenter2.logger.debug(LogDomain.VAST, "onVideoPaused");
                a_2 playerModel2 = presenter2.videoPlayerModel;
                PlayerState state2 = playerModel2.a();
                VastEventTracker tracker2 = playerModel2.a;
                VastEvent vastEvent2 = VastEvent.PAUSE;
                tracker2.triggerEventByName(vastEvent2, state2);
                Objects.onNotNull((VastVideoPlayer.EventListener) playerModel2.c.get(), new VastEventConsumer(3));
                playerModel2.b(VastPlayerListenerEvent.SMAATO_VIDEO_PAUSED);
                return;
            case 14:
                VastVideoPlayerPresenter presenter3 = ((PresenterWrapper) (PresenterHost) obj).presenter;
                // The model's d receives 400 before the state machine gets ERROR; this branch
                // makes no listener callback of its own.
                presenter3.logger.error(LogDomain.VAST, "onVideoError");
                presenter3.videoPlayerModel.d(400);
                presenter3.vastVideoPlayerStateMachine.onEvent(VideoPlayerEvent.ERROR);
                return;
            case 15:
                VastVideoPlayerPresenter presenter4 = ((PresenterWrapper) (PresenterHost) obj).presenter;
                presenter4.logger.debug(LogDomain.VAST, "onVideoCompleted");
                a_2 playerModel3 = presenter4.videoPlayerModel;
                // On completion the listener hears onComplete (kind 4) before the COMPLETE
                // tracking event fires, the reverse of the order used for skip and resume.
                Objects.onNotNull((VastVideoPlayer.EventListener) playerModel3.c.get(), new VastEventConsumer(4));
                PlayerState state3 = playerModel3.a();
                VastEventTracker tracker3 = playerModel3.a;
                VastEvent vastEvent3 = VastEvent.COMPLETE;
                tracker3.triggerEventByName(vastEvent3, state3);
                playerModel3.b(VastPlayerListenerEvent.SMAATO_VIDEO_COMPLETED);
                if (presenter4.vastVideoPlayerViewReference != null) {
                    view = (VastVideoAdPlayerView) presenter4.vastVideoPlayerViewReference.get();
                } else {
                    view = null;
                }
                // The reference or its target may be missing. The icon is hidden (View.GONE)
                // only when both the view and its icon exist.
                if (!(view == null || view.getIconView() == null)) {
                    view.getIconView().setVisibility(View.GONE);
                }
                // The state machine gets VIDEO_COMPLETED last, after tracking, listeners and the
                // icon have been updated.
                presenter4.vastVideoPlayerStateMachine.onEvent(VideoPlayerEvent.VIDEO_COMPLETED);
                return;
            case 16:
                VastVideoPlayerPresenter presenter5 = ((PresenterWrapper) (PresenterHost) obj).presenter;
                presenter5.logger.debug(LogDomain.VAST, "onVideoResumed");
                // Resume moves the state machine first, then fires RESUME tracking, onResumed
                // (kind 5) and SMAATO_VIDEO_RESUMED.
                presenter5.vastVideoPlayerStateMachine.onEvent(VideoPlayerEvent.RESUME);
                a_2 playerModel4 = presenter5.videoPlayerModel;
                PlayerState state4 = playerModel4.a();
                VastEventTracker tracker4 = playerModel4.a;
                VastEvent vastEvent4 = VastEvent.RESUME;
                tracker4.triggerEventByName(vastEvent4, state4);
                Objects.onNotNull((VastVideoPlayer.EventListener) playerModel4.c.get(), new VastEventConsumer(5));
                playerModel4.b(VastPlayerListenerEvent.SMAATO_VIDEO_RESUMED);
                return;
            case 17:
                d_2 playerHolder = (d_2) obj;
                // Kind 12 runs on the value of e, so e must be a PresenterWrapper; the skip flow
                // runs before g is cleared and the player is stopped and released, so listeners
                // learn of the skip first.
                Objects.onNotNull(playerHolder.e, new VastEventConsumer(12));
                playerHolder.g.clear();
                playerHolder.a.stop();
                playerHolder.a.release();
                return;
            case 18:
                VideoPlayer videoPlayer = ((d_2) obj).a;
                // Toggles mute: a current volume of exactly 0 becomes 1.0, and any other level,
                // e.g. 0.4, becomes 0.
                videoPlayer.setVolume(videoPlayer.getCurrentVolume() == 0.0f ? 1.0f : 0.0f);
                return;
            case 19:
                ((d_2) obj).g.clear();
                return;
            case 20:
                VastVideoAdPlayerView.a((VideoPlayerView) obj);
                return;
            case 21:
                ((VastElementPresenter.Listener) obj).onRenderProcessGone();
                return;
            case 22:
                ((VastElementPresenter.Listener) obj).onVastElementRendered();
                return;
            case 23:
                ((VastElementPresenter) obj).detachView();
                return;
            case 24:
                ((VastElementPresenter) obj).onConfigurationChanged();
                return;
            case 25:
                ((VastElementPresenter) obj).onContentLoaded();
                return;
            case 26:
                ((VastElementPresenter) obj).onContentStartedToLoad();
                return;
            case 27:
                ((VastElementPresenter) obj).onRenderProcessGone();
                return;
            case 28:
                ((BrowserModel$Callback) obj).onRenderProcessGone();
                return;
            // Every kind not listed above, including negatives and 29 upward, lands here and
            // expects a BrowserView.
            default:
                ((BrowserView) obj).closeBrowser();
                return;
        }
    }
}
