/*
 * Hosts an ExoPlayer video inside a closeable renderer view and connects it to the method layers.
 * Video-scheme URIs from outside are handed to a method parser bound to this view. Player state
 * changes and user actions go out through O7VideoPlayer. Preloading builds a media source through
 * the cache helper, play prepares it, and the ready and ended states drive both the outbound
 * events and the navigation controls. A lock keeps cleanup and preload from overlapping. The saved
 * playback position is the shared state that decides start, pause, resume and completion.
 */
package com.ixtenix.inventory.renderer.view.impl.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;
import com.ixtenix.inventory.renderer.core.inbound.RendererViewOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.parser.O7MethodParser;
import com.ixtenix.inventory.renderer.view.ViewSchemes;
import com.ixtenix.inventory.renderer.view.click.OnClickNoSwipeListenerImpl;
import com.ixtenix.inventory.renderer.view.closeable.CloseButtonLocation;
import com.ixtenix.inventory.renderer.view.closeable.CloseButtonType;
import com.ixtenix.inventory.renderer.view.closeable.CloseableRendererView;
import com.ixtenix.inventory.renderer.view.impl.video.method.inbound.VideoInboundMethodParser;
import com.ixtenix.inventory.renderer.view.impl.video.method.inbound.VideoInboundMethodReceiver;
import com.ixtenix.inventory.renderer.view.impl.video.method.outbound.VideoOutboundMethodDispatcher;
import com.ixtenix.inventory.renderer.view.impl.video.navigation.VideoNavigation;
import com.ixtenix.inventory.renderer.view.impl.video.navigation.VideoNavigationClickCallback;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class O7VideoPlayerView extends CloseableRendererView implements VideoNavigationClickCallback,
        VideoInboundMethodReceiver {

    private Logger log = LoggerFactory.getLogger("O7InvRen");

    private O7MethodParser methodParser;

    private VideoCacheHelper videoCacheHelper;

    private SimpleExoPlayer exoPlayer;

    private PlayerView exoPlayerView;

    private O7VideoPlayer o7VideoPlayer;

    private VideoNavigation videoNavigation;

    private MediaSource mediaSource;

    private boolean isClickEnabled;

    private Lock cleanupLock = new ReentrantLock();

    /**
     * -1 means playback has not started yet or was restarted by replay. Otherwise it holds the
     * position saved on pause, or the duration once playback has ended.
     */
    private long currentVideoPositionMillis = -1L;

    /**
     * Starts empty, so get() returns null when the context is not an activity.
     */
    private WeakReference<Activity> activityWeakReference = new WeakReference<>(null);

    public O7VideoPlayerView(Context context, RendererViewOutboundMethodDispatcher methodDispatcher) {
        super(context);

        if (context instanceof Activity) {
            activityWeakReference = new WeakReference<>((Activity) context);
        }

        methodParser = new VideoInboundMethodParser(this);

        VideoOutboundMethodDispatcher o7MethodDispatcher =
                new VideoOutboundMethodDispatcher(methodDispatcher);

        // The context must be an Activity, because this cast throws ClassCastException otherwise.
        o7VideoPlayer = new O7VideoPlayer(o7MethodDispatcher, (Activity) context);

        setupExoPlayer();

        videoNavigation = new VideoNavigation(this);

        setCloseButtonLocation(CloseButtonLocation.TOP_RIGHT, true);
        // Tapping close reports the close event and then releases the player.
        setCloseButtonListener(view -> closePlayerView());
    }

    private void closePlayerView() {

        // After cleanup o7VideoPlayer is null, so a second close sends no second event.
        if (o7VideoPlayer != null) {
            o7VideoPlayer.onVideoClosed();
        }

        cleanup();
    }

    /**
     * Returns seconds left to play from video, truncated to whole seconds.
     *
     * @param simpleExoPlayer player to use for duration
     * @return seconds left to play from video
     */
    private int getVideoLeftSecs(ExoPlayer simpleExoPlayer) {

        // Example: a 30,500 ms duration with 10,200 ms saved leaves 20,300 ms, returned as 20
        // seconds.
        long millisLeft;
        if (currentVideoPositionMillis < 0) {
            millisLeft = simpleExoPlayer.getDuration();
        } else {
            millisLeft = simpleExoPlayer.getDuration() - currentVideoPositionMillis;
        }

        return (int) (millisLeft / 1000);
    }

    private boolean isVideoCompleted() {
        // True once STATE_ENDED has copied the duration into the saved position, or when a saved
        // position is at or past the duration.
        return exoPlayer != null && currentVideoPositionMillis >= exoPlayer.getDuration();
    }

    private void onVideoClicked() {

        // Clicks are ignored until onEnableClick sets the flag, and nothing here clears it again.
        if (isClickEnabled) {
            o7VideoPlayer.onVideoClicked();
        } else {
            log.debug("Video can't be clicked yet");
        }
    }

    private void setupExoPlayer() {

        exoPlayer = ExoPlayerFactory.newSimpleInstance(getContext());
        // Playback starts as soon as a prepared source becomes ready.
        exoPlayer.setPlayWhenReady(true);

        exoPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                           float pixelWidthHeightRatio) {

                // Only video that is wider than tall forces landscape. Portrait or square video
                // leaves the orientation unchanged.
                if (width > height) {
                    Activity activity = activityWeakReference.get();
                    if (activity != null) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        });

        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                log.warn("onPlayerError - error = {}", error.getLocalizedMessage());
                // Reports the error, then closes, which also emits the closed event and releases
                // the player.
                o7VideoPlayer.onVideoError();
                closePlayerView();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playerState) {
                log.debug("onPlayerStateChanged - playerState = {}", playerState);

                switch (playerState) {
                    case Player.STATE_READY:

                        // The start event is sent only from a fresh start (position -1), so
                        // becoming ready again after a resume seek does not restart quartile
                        // tracking. After replay the position is -1 again, so it does.
                        if (currentVideoPositionMillis < 0) {
                            o7VideoPlayer.onVideoStarted(exoPlayer.getDuration());
                        }

                        int videoLeftSecs = getVideoLeftSecs(exoPlayer);
                        videoNavigation.onVideoStarted(videoLeftSecs);

                        break;
                    case Player.STATE_ENDED:
                        o7VideoPlayer.onVideoCompleted();
                        videoNavigation.onVideoCompleted();
                        // Storing the duration marks the video as completed, so later onPause and
                        // onResume calls do nothing.
                        currentVideoPositionMillis = exoPlayer.getDuration();
                        break;
                    default:
                        // Nothing to do for other states
                }
            }
        });

        exoPlayerView = new PlayerView(getContext());
        exoPlayerView.setPlayer(exoPlayer);
        exoPlayerView.setUseController(false);

        // Taps are filtered through the no-swipe listener, so drags across the video do not count
        // as clicks.
        exoPlayerView.setOnTouchListener(new OnClickNoSwipeListenerImpl() {
            @Override
            public void onClicked() {
                onVideoClicked();
            }
        });

        addView(exoPlayerView);

        // Given the activity when there is one. With a non-activity context this passes null.
        videoCacheHelper = VideoCacheHelper.getInstance(activityWeakReference.get());
    }

    @Override
    public void cleanup() {

        // Holding the lock stops onVideoPreload from using the cache helper while it is being
        // released and set to null.
        cleanupLock.lock();
        try {
            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;
            }

            if (videoCacheHelper != null) {
                videoCacheHelper.cleanup();
                videoCacheHelper = null;
            }

            if (o7VideoPlayer != null) {
                o7VideoPlayer.cleanup();
                o7VideoPlayer = null;
            }
        } finally {
            cleanupLock.unlock();
        }
    }

    @Override
    public void dispatchOutboundViewMethod(String method) {
        log.debug("dispatchOutboundViewMethod - method = {}", method);

        Uri uri = Uri.parse(method);

        // Only URIs with the video scheme are parsed, and anything else throws. Parse failures are
        // printed, not rethrown.
        if (uri != null && ViewSchemes.VIDEO.isEqualTo(uri.getScheme())) {
            try {
                methodParser.parseMethodUri(uri);
            } catch (NoSuchMethodException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            throw new RuntimeException("Method not a valid Uri");
        }
    }

    @Override
    public boolean isInContainerViewHierarchy() {
        return true;
    }

    @Override
    public void loadContent(String content) {
        // Nothing to do
    }

    @Override
    public void notifyViewOnTop() {
        o7VideoPlayer.onVideoViewOnTop();
    }

    @Override
    public void onEnableClick() {
        log.debug("onEnableClick");
        isClickEnabled = true;
    }

    @Override
    public void onMuteButtonClicked(boolean mute) {

        Player.AudioComponent audioComponent = exoPlayer.getAudioComponent();
        if (audioComponent != null) {
            // Volume 0 silences the audio and 1 restores full volume.
            audioComponent.setVolume(mute ? 0.0f : 1.0f);
        }

        if (mute) {
            o7VideoPlayer.onVideoMuted();
        } else {
            o7VideoPlayer.onVideoUnmuted();
        }
    }

    @Override
    public void onPause() {
        // Acts only while playing and not finished, so a repeated onPause or a pause after the end
        // sends no extra pause event.
        if (exoPlayer != null && exoPlayer.getPlayWhenReady() && !isVideoCompleted()) {
            exoPlayerView.onPause();

            // The saved position is what onResume seeks back to and what getVideoLeftSecs
            // subtracts.
            currentVideoPositionMillis = exoPlayer.getCurrentPosition();
            exoPlayer.setPlayWhenReady(false);

            videoNavigation.onVideoStopped();

            o7VideoPlayer.onVideoPaused();
        }
    }

    @Override
    public void onReplayButtonClicked() {
        // Resetting to -1 makes the next ready state send a fresh start event and restart quartile
        // tracking.
        currentVideoPositionMillis = -1L;
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.seekTo(0);
    }

    @Override
    public void onResume() {
        // The position must be above 0, so nothing resumes before playback has been paused
        // mid-video.
        if (exoPlayer != null && currentVideoPositionMillis > 0 && !isVideoCompleted()) {
            exoPlayerView.onResume();

            exoPlayer.seekTo(currentVideoPositionMillis);
            exoPlayer.setPlayWhenReady(true);

            o7VideoPlayer.onVideoResumed();
        }
    }

    @Override
    public void onShowCloseButton() {
        log.debug("onShowCloseButton");
        setCloseButtonType(CloseButtonType.IMAGE);
    }

    @Override
    public void onVideoPlay() {
        log.debug("onVideoPlay");
        videoNavigation.addNavigationControls(this);
        // Depends on onVideoPreload having set mediaSource first. Both flags reset the position
        // and the player state.
        exoPlayer.prepare(mediaSource, true, true);
    }

    @Override
    public void onVideoPreload(String url) {
        log.debug("onVideoPreload - mediaSourceUrl = {}", url);

        Uri mediaSourceUri = Uri.parse(url);

        // Same lock as cleanup, so the helper cannot be released during the pre-cache call.
        cleanupLock.lock();
        try {
            if (videoCacheHelper == null) {
                log.debug("onVideoPreload - videoCacheHelper null");
                return;
            }

            mediaSource = videoCacheHelper.preCacheMediaSource(mediaSourceUri, activityWeakReference.get());
        } finally {
            cleanupLock.unlock();
        }

        Activity activity = activityWeakReference.get();
        if (activity != null) {
            // The preloaded event runs on the UI thread under the lock and is skipped if cleanup
            // has already run.
            activity.runOnUiThread(() -> {
                cleanupLock.lock();
                try {
                    if (o7VideoPlayer != null) {
                        o7VideoPlayer.onVideoPreloaded();
                    }
                } finally {
                    cleanupLock.unlock();
                }
            });
        }
    }

    @Override
    public void updateContext(Context context) {
        // Non-activity contexts are ignored, and the previous activity is kept.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activityWeakReference = new WeakReference<>(activity);
            o7VideoPlayer.updateActivity(activity);
        }
    }
}
