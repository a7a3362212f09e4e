/*
 * Acts as the IMA DAI VideoStreamPlayer for a Media3 player. The constructor does all
 * registration, attachPlayer supplies the player whose metadata feeds onMetadata, and bindTo
 * supplies the item whose overlay resume re-shows. loadUrl answers a pending DAI request by
 * classifying the stream URL and sending a JavaScript call through the request's sender. Progress
 * depends on contentReady, set by playback start and reset events, and on the stream type recorded
 * by loadUrl. Pause, resume and seek go to the ad controller.
 */
package app.dai;

import playerevents.PlaybackAction;
import playerevents.PlaybackEvent;

import id3.UserTextFrame;

import binarymetadata.BinaryMetadataEntry;

import eventdata.ContentStartedEvent;
import eventdata.PlaybackResetEvent;

import listeners.PlayerAttachListener;
import listeners.PlayerEventListener;

import app.player3.PlaybackController;
import app.player3.PlaybackItem;
import app.player3.PlayerItem;

import adcontrol.AdController;
import adevents.AdBreakListener;
import adevents.AdEventSource;
import adlog.AdBreakCallbacks;
import binding.PlayerBinder;
import overlay.PlayerOverlay;
import playerslot.PlayerSlot;
import request.RequestHolder;
import uriutil.CursorUtils;

import android.net.Uri;
import android.view.View;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import mediautil.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import registry.ActionRegistry;
import registry.EventRegistry;

public final class DaiStreamPlayer implements Player.Listener, VideoStreamPlayer, AdBreakListener, PlayerAttachListener, PlayerEventListener, PlayerBinder {
    public final AdBreakCallbacks adBreakListener;
    /**
     * This is the very list passed to the constructor; addCallback and removeCallback change it,
     * and onMetadata sends ID3 and binary text to every callback in it.
     */
    public final ArrayList callbacks;
    public final AdController controller;
    public final AdEventSource eventSource;
    /**
     * Set outside this class; loadUrl replies only while it is non-null and then clears it, so
     * each request gets one reply.
     */
    public RequestHolder pendingRequest;
    public PlaybackController playerHolder;
    public PlaybackItem playbackItem;
    /**
     * Reused by each getPeriod call in getContentProgress instead of allocating a Period per
     * query.
     */
    public final Timeline.Period periodWindow = new Timeline.Period();
    /**
     * 0 for ism, 1 for DASH, 2 for HLS, 3 otherwise; it starts at 3 until loadUrl classifies a
     * URL, and only 2 changes how progress is computed.
     */
    public int streamType = 3;
    /**
     * True between a content-started event and the next playback reset; getContentProgress reports
     * not-ready while it is false.
     */
    public boolean contentReady = false;

    public DaiStreamPlayer(ArrayList arrayList, AdBreakCallbacks adBreakCallbacks, AdEventSource adEventSource, EventRegistry eventRegistry, ActionRegistry actionRegistry, AdController adController) {
        this.adBreakListener = adBreakCallbacks;
        this.callbacks = arrayList;
        this.eventSource = adEventSource;
        this.controller = adController;
        // Registration runs before attachPlayer and bindTo, so events may arrive while
        // playerHolder or playbackItem is still null; getContentProgress and resume check for
        // that.
        adEventSource.listeners.add(this);
        eventRegistry.register(PlaybackEvent.PLAYLIST_ITEM, this);
        actionRegistry.register(PlaybackAction.PLAY, this);
    }

    @Override
    public final void addCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
        this.callbacks.add(videoStreamPlayerCallback);
    }

    @Override
    public final void attachPlayer(PlaybackController playbackController) {
        playbackController.player.addListener(this);
        this.playerHolder = playbackController;
    }

    @Override
    public final void bindTo(PlayerSlot playerSlot) {
        // The item must be a PlayerItem, since the cast below throws ClassCastException for any
        // other PlaybackItem.
        PlaybackItem item = playerSlot.getPlaybackItem();
        this.playbackItem = item;
        ((PlayerItem) item).listeners.add(this);
    }

    @Override
    public final VideoProgressUpdate getContentProgress() {
        PlaybackController playbackController = this.playerHolder;
        // With no player, or before content has started, IMA gets the not-ready marker rather than
        // a position of zero.
        if (playbackController == null || !this.contentReady) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        long currentPosition = playbackController.player.getCurrentPosition();
        // For HLS the position is made relative to the current period by subtracting that period's
        // offset in the window: 65,000 ms with positionInWindowUs of 5,000,000 gives 65,000 minus
        // 5,000, so 60,000 ms. An empty timeline skips the subtraction.
        if (this.streamType == 2) {
            currentPosition = this.playerHolder.player.getCurrentPosition();
            Timeline currentTimeline = this.playerHolder.player.getCurrentTimeline();
            if (!currentTimeline.isEmpty()) {
                currentPosition -= TimeUtil.usToMs(currentTimeline.getPeriod(this.playerHolder.player.getCurrentPeriodIndex(), this.periodWindow).positionInWindowUs);
            }
        }
        return new VideoProgressUpdate(currentPosition, this.playerHolder.getContentDuration());
    }

    @Override
    public final int getVolume() {
        // Fixed at 100, whatever the player's volume is.
        return 100;
    }

    @Override
    public final void loadUrl(String url, List subtitles) {
        int type;
        // A call made with no pending request does nothing.
        if (this.pendingRequest != null) {
            // Lowercasing with Locale.US keeps the match independent of the device locale; a mime
            // type of HLS becomes hls and maps to 2.
            String lowerCase = CursorUtils.getMimeType(Uri.parse(url)).toLowerCase(Locale.US);
            // dash+xml, mpd and dash map to 1, ism to 0, hls and application/x-mpegurl to 2, and
            // anything else to 3.
            switch (lowerCase) {
                case "application/dash+xml":
                case "mpd":
                case "dash":
                    type = 1;
                    break;
                case "ism":
                    type = 0;
                    break;
                case "hls":
                case "application/x-mpegurl":
                    type = 2;
                    break;
                default:
                    type = 3;
                    break;
            }
            this.streamType = type;
            DaiRequest daiRequest = (DaiRequest) this.pendingRequest.value;
            // The nested conditional turns the type back into a name (0 ism, 1 mpd, 2 hls, else
            // other), so a dash URL is reported as mpd; the URL is escaped first because it sits
            // inside a single-quoted script argument.
            daiRequest.sender.send("playerInstance.plugins.daiPluginSdk.finishedDaiRequest('" + escapeJsString(url) + "', true, '" + (type != 0 ? type != 1 ? type != 2 ? "other" : "hls" : "mpd" : "ism") + "');", true);
            // Because the request is cleared here, later loadUrl calls are ignored until a new
            // request is set.
            this.pendingRequest = null;
        }
    }

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            // Angle brackets are escaped so no markup such as a closing script tag can appear, and
            // U+2028 and U+2029 because older JavaScript engines treat them as line breaks inside
            // string literals.
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        // Each entry is checked: TXXX user text frames pass their value, binary entries pass their
        // bytes as text, and every other entry type is skipped.
        int i = 0;
        while (true) {
            Metadata.Entry[] entries = metadata.entries;
            if (i >= entries.length) {
                return;
            }
            Metadata.Entry entry = entries[i];
            ArrayList arrayList = this.callbacks;
            if (entry instanceof UserTextFrame) {
                UserTextFrame userTextFrame = (UserTextFrame) entry;
                if ("TXXX".equals(userTextFrame.frameId)) {
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        ((VideoStreamPlayerCallback) it.next()).onUserTextReceived(userTextFrame.value);
                    }
                }
            } else if (entry instanceof BinaryMetadataEntry) {
                BinaryMetadataEntry binaryEntry = (BinaryMetadataEntry) entry;
                // The bytes are decoded with the platform default charset, as no charset is
                // passed.
                String text = new String(binaryEntry.data);
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    ((VideoStreamPlayerCallback) it2.next()).onUserTextReceived(text);
                }
            }
            i++;
        }
    }

    @Override
    public final void onPlaybackReset(PlaybackResetEvent playbackResetEvent) {
        this.contentReady = false;
    }

    @Override
    public final void onPlaybackStarted(ContentStartedEvent contentStartedEvent) {
        this.contentReady = true;
    }

    @Override
    public final void pause() {
        // Pausing goes to the ad controller, not to the Media3 player.
        this.controller.pauseAd();
    }

    @Override
    public final void removeCallback(VideoStreamPlayerCallback videoStreamPlayerCallback) {
        this.callbacks.remove(videoStreamPlayerCallback);
    }

    @Override
    public final void resume() {
        this.controller.resumeAd();
        PlaybackItem playbackItem = this.playbackItem;
        if (playbackItem != null) {
            PlayerOverlay playerOverlay = ((PlayerItem) playbackItem).overlay;
            // Resuming the ad shows the overlay again.
            playerOverlay.visible = true;
            // The flag is set even when there is no view; only an existing view is switched to
            // VISIBLE.
            View view = playerOverlay.view;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void seek(long timeMs) {
        // Milliseconds become seconds as a double for the controller: 1,500 ms becomes 1.5.
        this.controller.seekAd(timeMs / 1000.0d);
    }

    // Ad break and ad period events are not forwarded anywhere.
    @Override
    public final void onAdBreakEnded() {
    }

    @Override
    public final void onAdBreakStarted() {
    }

    @Override
    public final void onAdPeriodEnded() {
    }

    @Override
    public final void onAdPeriodStarted() {
    }

    /**
     * The Player.Listener callbacks from here to the end have empty bodies; among player listener
     * callbacks, only onMetadata does any work.
     */
    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
    }

    @Override
    public final void onCues(List cues) {
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
    }

    /**
     * Timeline changes need no handling because getContentProgress reads the current timeline on
     * each call.
     */
    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
    }

    /**
     * Volume changes are ignored; getVolume always returns 100.
     */
    @Override
    public final void onVolumeChanged(float f) {
    }
}
