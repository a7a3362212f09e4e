/*
 * Adapts many single-argument callbacks to the SDK's Consumer interface, so one class can be
 * handed wherever a Consumer is expected. The type code chosen at construction picks the action in
 * accept(), and the stored target is cast to match it, as is the incoming value. Cases cover
 * module registration in DiRegistry objects, MRAID property callbacks, native and rich-media view
 * cleanup, VAST model builder setters, and video player start and view binding. Case 26 creates a
 * second DispatchConsumer with code 27 to apply settings to the bound view.
 */
package ads.bridge;

import orientation.OrientationRestorer;

import android.app.Dialog;

import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.mvvm.viewmodel.SmaatoSdkViewModel;
import com.smaato.sdk.core.openmeasurement.DiOMLayer;
import com.smaato.sdk.core.openmeasurement.ViewabilityPlugin;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Whatever;
import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialRequestError;
import com.smaato.sdk.interstitial.injections.InterstitialModuleInterface;
import com.smaato.sdk.nativead.NativeAdRenderer;
import com.smaato.sdk.nativead.injections.NativeModuleInterface;
import com.smaato.sdk.rewarded.injections.RewardedAdsModuleInterface;
import com.smaato.sdk.richmedia.mraid.RepeatableActionScheduler;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidAppOrientation;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidAudioVolumeLevel;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidExposureProperties;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidLocationProperties;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidOrientationProperties;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidStateMachineFactory;
import com.smaato.sdk.richmedia.mraid.dataprovider.PlacementType;
import com.smaato.sdk.richmedia.mraid.interactor.MraidInteractor;
import com.smaato.sdk.richmedia.mraid.presenter.MraidPresenterImpl;
import com.smaato.sdk.richmedia.widget.RichMediaAdContentView;
import com.smaato.sdk.richmedia.widget.d_2;
import com.smaato.sdk.video.vast.model.CompanionAds;
import com.smaato.sdk.video.vast.model.Extension;
import com.smaato.sdk.video.vast.model.IconClicks;
import com.smaato.sdk.video.vast.model.VastEvent;
import com.smaato.sdk.video.vast.model.VastTree;
import com.smaato.sdk.video.vast.model.ViewableImpression;
import com.smaato.sdk.video.vast.vastplayer.SkipButtonVisibilityManager;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayer;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerPresenter;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayer;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayerView;
import com.smaato.sdk.video.vast.vastplayer.VideoSettings;
import com.smaato.sdk.video.vast.vastplayer.system.SystemMediaPlayer;
import com.smaato.sdk.video.vast.widget.VastVideoAdPlayerView;

import nativerender.NativeAdViewHandler;

import scheduling.ScheduledActionRunner;

import elretec.callbacks.ClickConsumer;
import elretec.callbacks.PresenterHost;
import elretec.callbacks.PresenterWrapper;
import elretec.callbacks.VideoStartConsumer;

import java.lang.ref.WeakReference;

public final class DispatchConsumer implements Consumer {
    /**
     * Cast in accept() to the type its code expects; a wrong pairing throws ClassCastException
     * only when accept() is called.
     */
    public final Object target;
    // Selects which action accept() performs on the target.
    public final int type;

    public DispatchConsumer(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.type) {
            case 0:
                InterstitialModuleInterface.b((InterstitialModuleInterface) this.target, (DiRegistry) value);
                return;
            case 1:
                NativeModuleInterface.b((NativeModuleInterface) this.target, (DiRegistry) value);
                return;
            case 2:
                NativeAdRenderer nativeAdRenderer = (NativeAdRenderer) value;
                ((NativeAdViewHandler) this.target).nativeAd.nativeAdRendererRef.clear();
                nativeAdRenderer.onDestroyView();
                return;
            case 3:
                RewardedAdsModuleInterface.c((RewardedAdsModuleInterface) this.target, (DiRegistry) value);
                return;
            case 4:
                Runnable runnable = (Runnable) value;
                ScheduledActionRunner actionRunner = (ScheduledActionRunner) this.target;
                // getClass() is called only for its effect: it throws NullPointerException at this
                // point if the target is null.
                actionRunner.getClass();
                runnable.run();
                ((RepeatableActionScheduler) actionRunner.scheduler).schedule();
                return;
            case 5:
                MraidInteractor.b((MraidAppOrientation) this.target, (MraidInteractor.Callback) value);
                return;
            case 6:
                MraidInteractor.x((PlacementType) this.target, (MraidInteractor.Callback) value);
                return;
            case 7:
                MraidInteractor.u((MraidAudioVolumeLevel) this.target, (MraidInteractor.Callback) value);
                return;
            case 8:
                MraidInteractor.q((MraidExposureProperties) this.target, (MraidInteractor.Callback) value);
                return;
            case 9:
                MraidInteractor.j((MraidOrientationProperties) this.target, (MraidInteractor.Callback) value);
                return;
            case 10:
                MraidInteractor.n((MraidLocationProperties) this.target, (MraidInteractor.Callback) value);
                return;
            case 11:
                MraidInteractor.y((MraidStateMachineFactory.State) this.target, (MraidInteractor.Callback) value);
                return;
            case 12:
                MraidPresenterImpl.g((Whatever) this.target, (Consumer) value);
                return;
            case 13:
                ((OrientationRestorer) this.target).host.orientationManager.restoreOriginalOrientation(((RichMediaAdContentView) value).getContext());
                return;
            case 14:
                SmaatoSdkViewModel.b((SmaatoSdkViewModel) this.target, (String) value);
                return;
            case 15:
                DiOMLayer.a((DiRegistry) this.target, (ViewabilityPlugin) value);
                return;
            case 16:
                ((EventListener) value).onAdFailedToLoad((InterstitialRequestError) this.target);
                return;
            case 17:
                d_2 dialogHolder = (d_2) this.target;
                dialogHolder.getClass();
                ((Dialog) value).dismiss();
                // Drops the held dialog only after dismissing it, so the holder no longer points
                // at a closed dialog.
                dialogHolder.a = null;
                return;
            case 18:
                ((RichMediaAdContentView.Callback) this.target).onUseCustomClose(((Boolean) value).booleanValue());
                return;
            case 19:
                SystemMediaPlayer.d((SystemMediaPlayer) this.target, (VideoPlayer.OnVolumeChangeListener) value);
                return;
            case 20:
                ((CompanionAds.Builder) this.target).setRequired((CompanionAds.Required) value);
                return;
            case 21:
                ((Extension.Builder) this.target).setType((String) value);
                return;
            case 22:
                ((IconClicks.Builder) this.target).setIconClickThrough((String) value);
                return;
            case 23:
                ((VastTree.Builder) this.target).setVersion((String) value);
                return;
            case 24:
                ((ViewableImpression.Builder) this.target).setId((String) value);
                return;
            case 25:
                VastVideoPlayerPresenter.c((VastVideoPlayerPresenter) this.target, (VastVideoAdPlayerView) value);
                return;
            case 26:
                VideoPlayerView videoPlayerView = (VideoPlayerView) value;
                com.smaato.sdk.video.vast.vastplayer.d_2 viewPresenter = (com.smaato.sdk.video.vast.vastplayer.d_2) this.target;
                viewPresenter.getClass();
                // The view is held weakly, so the presenter does not keep a discarded view alive.
                viewPresenter.g = new WeakReference<>(videoPlayerView);
                videoPlayerView.setVideoPlayerPresenter(viewPresenter);
                // The mute icon is shown only when the player's volume is exactly 0.0f; a volume
                // of 0.3f, for example, shows it unmuted.
                videoPlayerView.changeMuteIcon(viewPresenter.a.getCurrentVolume() == 0.0f);
                // When settings are present, case 27 copies their close button size onto this view
                // as its skip button size.
                Objects.onNotNull(viewPresenter.i, new DispatchConsumer(videoPlayerView, 27));
                return;
            case 27:
                ((VideoPlayerView) this.target).setSkipButtonSize(((VideoSettings) value).closeButtonSize);
                return;
            case 28:
                ((SkipButtonVisibilityManager) this.target).onVideoComplete((VideoPlayerView) value);
                return;
            default:
                PresenterHost presenterHost = (PresenterHost) value;
                VideoPlayer videoPlayer = (VideoPlayer) this.target;
                // Duration and volume are read once, at start, and passed to every start
                // notification below.
                long duration = videoPlayer.getDuration();
                float currentVolume = videoPlayer.getCurrentVolume();
                VastVideoPlayerPresenter vastVideoPlayerPresenter = ((PresenterWrapper) presenterHost).presenter;
                Logger logger = vastVideoPlayerPresenter.logger;
                // The rest of this case handles video start: log it, notify listeners, then fire
                // the creative-view event.
                logger.info(LogDomain.VAST, "VAST video has started", new Object[0]);
                com.smaato.sdk.video.vast.vastplayer.a_2 playerModel = vastVideoPlayerPresenter.videoPlayerModel;
                playerModel.getClass();
                // duration is widened from long to float here, so values above 2^24 (16,777,216)
                // lose precision.
                Objects.onNotNull((VastVideoPlayer.EventListener) playerModel.c.get(), new ClickConsumer(0, (float) duration, currentVolume));
                Objects.onNotNull(playerModel.l, new VideoStartConsumer(playerModel, (float) duration, currentVolume));
                // CREATIVE_VIEW is triggered last, after both listener notifications, with
                // parameters supplied by the model's a() method.
                playerModel.a.triggerEventByName(VastEvent.CREATIVE_VIEW, playerModel.a());
                return;
        }
    }
}
