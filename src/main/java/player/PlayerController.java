/*
 * Bridges a media3 ExoPlayer session to a script-side player. Timeline, playback-state, cue, track
 * and error callbacks become calls on the connection's ScriptBridge and EventSender messages
 * tagged with the current ItemSession. attachPlayer wires this object, the AdTracker and a new
 * CollectorContinuation into a PlaybackController's PlayerListeners and builds a fresh
 * CaptionsState and MediaTrackController; reset removes the same registrations and drops the
 * session. onTimelineUpdate sets the live and DVR fields, which getDuration, getCurrentTime and
 * computeSeekPosition then read. The first ready state with playWhenReady true publishes quality
 * levels and captions once. handleError either reloads the item, up to three times, or maps the
 * exception to a numeric code and category for the script side.
 */
package player;

import model.CaptionBuilder;
import model.ErrorDetails;

import payloads.PreambleParser;

import cues.AdEventListener;

import strings.StringUtils;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Timeline;
import androidx.media3.common.w0_2;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.PlayerMessage;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.exoplayer.hls.HlsTrackMetadataEntry;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.exoplayer.source.BehindLiveWindowException;
import androidx.media3.exoplayer.video.PlaceholderSurface;

import app.player3.MediaTrackController;
import app.player3.PlaybackController;
import app.player3.PlaybackItem;
import app.player3.PlayerItem;
import playback.PlayerListeners;

import app.player3.PlayerEventRelay;
import playerbridge.PlayerStateTracker;

import surface.SurfaceSwitcher;

import appcontext.ContextHolder;

import events.Analytics;
import events.CaptionEvents;
import events.EventLogger;

import timing.Timer;
import timing.TimerRegistry;
import timing.TtffTracker;

import tracking.AdTracker;
import tracking.ErrorReporter;
import tracking.QualityTracker;

import messaging.EventSender;

import seek.SeekEventType;
import seek.SeekRangeEvent;

import mediaevents.MediaEventType;

import timeline.TimeWindow;

import errors.ErrorClassifier;
import errors.ErrorType;
import errors.ErrorTypeSwitchMap;

import store.ErrorStore;

import queue.PendingEvent;

import itemstate.ItemSession;

import session.SessionAware;
import session.SessionInfo;

import provider.PlaybackProvider;
import provider.ProviderConfig;

import observers.DestroyObserver;
import observers.LifecycleEvent;
import observers.PauseObserver;
import observers.ResumeObserver;

import listeners.CueListener;
import listeners.PlayerEventListener;
import listeners.RateListener;
import listeners.TimelineListener;
import listeners.TrackListener;

import serialization.QualityLevelSerializer;

import app.callbacks2.CommonUtils;

import com.jwplayer.api.b.a.t_2;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import locale.CoroutineUtils;

import units.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import network.ResponseCodeException;

import mapping.CueMapper;

import subtitles.CueBatch;
import subtitles.CueItem;

import quality.QualityLevelBuilder;

import captions.CaptionsState;

import bridge.ConnectionCallback;

import script.ScriptBridge;

import callbacks.ScriptCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import collection.IntMap;

/**
 * Implements the provider interface plus the listener and lifecycle-observer interfaces, so one
 * instance receives player callbacks and activity lifecycle events. Most public fields are read
 * and written directly by collaborators such as PlayerEventRelay, whose owner is set to this
 * instance in the constructor.
 */
public final class PlayerController extends PlayerBase implements PlaybackProvider, PauseObserver, ResumeObserver, DestroyObserver, SessionAware, PlayerEventListener, TimelineListener, CueListener, RateListener, TrackListener {
    public final Analytics analytics;
    public final t_2 lifecycle;
    public final ContextHolder mediaSource;
    public final PlayerItem controller;
    public final com.longtailvideo.jwplayer.f.c.a_2 captionsLoader;
    public final Handler handler;
    public final QualityTracker qualityTracker;
    public final ErrorReporter errorReporter;
    public final CaptionEvents captionEvents;
    public final TtffTracker ttffTracker;
    public final AdTracker adTracker;
    public final EventLogger eventLogger;
    public final CueMapper metadataHelper;
    public final EventSender metadataSender;
    public final EventSender cueSender;
    public final PlayerStateTracker config;
    public final PlayerEventRelay playerHandler;
    public final PurchaseStorage eventAccumulator;
    /**
     * Set through setSession. It is attached to every seek-range and caption-text event, and it is
     * passed to the CollectorContinuation built in attachPlayer, so setSession needs to run before
     * attachPlayer for that handler to see the current session.
     */
    public ItemSession adSession;
    public PlaylistItem playlistItem;
    /**
     * Rebuilt on every attachPlayer call. It is registered both as the metadata sink and as an
     * event listener, and reset removes it again.
     */
    public CollectorContinuation sourceHandler;
    /**
     * Null until attachPlayer runs and again after reset. Most getters fall back to 0 or false
     * while it is null.
     */
    public PlaybackController playerSession;
    /**
     * Audio group id last applied in updateQualityForTracks. reset sets it back to null, so the
     * next track update always rebuilds the audio track list, even when the group id is the empty
     * string.
     */
    public String audioGroupId = null;
    public ArrayList playbackOptions;
    /**
     * Runnables waiting for a resume. onResumeRequested posts only one of them and then empties
     * the whole list.
     */
    public final ArrayList pendingRunnables = new ArrayList();

    /**
     * Length of the first timeline window in milliseconds. Any value above 120000 on a live stream
     * turns DVR mode on.
     */
    public long lastWindowMs;
    /**
     * Start position handed to PlayerItem.loadItem. It starts at -1, seekToStart sets it to 0, and
     * a retry in handleError sets it to the last known position in milliseconds.
     */
    public long seekOffsetMs = -1L;
    public boolean isDvr;
    public boolean isLive;
    public MediaTrackController trackSelector;
    public int errorCount = 0;
    public float playbackRate = 1.0f;
    /**
     * -25000 acts as the unset marker. onTimelineUpdate replaces it once a DVR window is seen, and
     * reset restores it.
     */
    public long liveStartMs = -25000L;

    public TimeWindow currentWindow;
    /**
     * Gates the buffering report in onPlaybackStateChanged. markBuffering clears it, and a ready
     * state with playWhenReady true sets it again.
     */
    public boolean autoQuality = true;
    /**
     * Set on the first ready state so that itemLoaded is sent to the script side only once.
     */
    public boolean loadedFlag;
    public boolean muted = false;
    /**
     * Volume captured when muting, so that unmuting can restore it.
     */
    public float savedVolume = 1.0f;
    public CaptionsState captionsState;
    public boolean autoPlay = true;
    public boolean ready;
    /**
     * Counts automatic reloads in handleError, with a limit of three. It is reset to 0 on a ready
     * state with playWhenReady true.
     */
    public int retryCount = 0;
    public final EventSender eventSender;
    public boolean seeking;
    /**
     * One-shot flag consumed by sendSeekedEvent. Only the first call after it is set emits a
     * seeked event.
     */
    public boolean seekedPending;
    public boolean bufferingFlag;

    public PlayerController(ContextHolder pluginSettings, LifecycleEventDispatcher eventDispatcher,
                            Handler handler, PlayerItem controller, PlayerStateTracker config,
                            CaptionEvents captionEvents, TtffTracker ttffTracker, AdTracker adTracker, Analytics analytics,
                            EventLogger eventLogger, t_2 lifecycle, QualityTracker qualityTracker, Boolean autoPlay,
                            com.longtailvideo.jwplayer.f.c.a_2 captionsLoader, CueMapper metadataHelper,
                            EventSender metadataSender, EventSender cueSender, PlayerEventRelay playerListener,
                            ConnectionCallback callback, ProviderConfig loadControl, PurchaseStorage eventAccumulator,
                            EventSender eventSender, ErrorReporter errorReporter) {
        // The base class receives the connection callback and the load control. The tag,
        // sessionId, loadMode and connection fields used throughout come from it.
        super(callback, loadControl);

        this.config = config;
        this.mediaSource = pluginSettings;
        this.handler = handler;
        this.controller = controller;
        this.captionEvents = captionEvents;
        this.ttffTracker = ttffTracker;
        this.adTracker = adTracker;
        this.analytics = analytics;
        this.eventLogger = eventLogger;
        this.lifecycle = lifecycle;
        this.captionsLoader = captionsLoader;
        this.qualityTracker = qualityTracker;
        this.metadataHelper = metadataHelper;
        this.metadataSender = metadataSender;
        this.cueSender = cueSender;
        this.eventSender = eventSender;
        this.errorReporter = errorReporter;
        // Unboxing will throw if a null Boolean is passed for autoPlay.
        this.autoPlay = autoPlay.booleanValue();
        this.playerHandler = playerListener;

        // Registering for pause, resume and destroy makes the lifecycle dispatcher call back into
        // this instance.
        eventDispatcher.addObserver(LifecycleEvent.ON_PAUSE, this);
        eventDispatcher.addObserver(LifecycleEvent.ON_RESUME, this);
        eventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);

        // The relay keeps a back-reference to this controller. Its handler and tickRunnable are
        // what stop, onPlaybackStateChanged and the ended state start and cancel.
        playerListener.owner = this;
        this.eventAccumulator = eventAccumulator;
    }

    @Override
    public final void onTimelineUpdate(Timeline timeline, Object manifest, int reason) {
        if (timeline.isEmpty()) {
            return;
        }
        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(0, window);
        // -9223372036854775807L marks an unset time
        if (TimeUtil.usToMs(window.m) <= -9223372036854775807L) {
            return;
        }
        this.lastWindowMs = TimeUtil.usToMs(window.l);
        // Both ends are converted to seconds. Depending on window.a(), the first argument is built
        // from either l or m, while the second argument always comes from l. For example, with
        // window.a() true and l = 300000000 µs, both arguments become 300.
        this.currentWindow = new TimeWindow((window.a() ? TimeUtil.usToMs(window.l) : TimeUtil.usToMs(window.m)) / 1000L, TimeUtil.usToMs(window.l) / 1000L);
        // While not ready, the script side receives a range starting at 0 and ending at the
        // window's offset.
        if (!isReady()) {
            String tag = this.tag;
            TimeWindow timeWindow = this.currentWindow;
            double offset = timeWindow.offset;
            this.connection.updateRange(tag, 0L, offset);
        }

        boolean live;
        // An HLS media playlist without an end tag counts as live, and so does a dynamic DASH
        // manifest. Any other manifest type, or null, counts as not live.
        if (manifest instanceof HlsManifest) {
            live = !((HlsManifest) manifest).mediaPlaylist.hasEndTag;
        } else {
            live = manifest instanceof DashManifest ? ((DashManifest) manifest).dynamic : false;
        }
        this.isLive = live;

        // For example, a live window of 180000 ms turns DVR on, while one of 90000 ms leaves it
        // off.
        this.isDvr = live && this.lastWindowMs > 120000L;
        // liveStartMs is filled only the first time DVR is seen after a reset, from the window's
        // duration field scaled by 1000. Later timeline updates do not move it.
        if (this.isDvr && this.liveStartMs == -25000L) {
            this.liveStartMs = this.currentWindow.duration * 1000L;
        }
        // Seek-range events are suppressed while a seek is in progress and once the player is
        // ready.
        if (!this.seeking && !isReady()) {
            this.eventSender.send(SeekEventType.SEEK_RANGE, new SeekRangeEvent(this.adSession, this.currentWindow));
        }
    }

    @Override
    public final void attachPlayer(PlaybackController o) {
        this.playerSession = o;
        // Messages the AdTracker scheduled against the previous session are cancelled and cleared
        // before it switches to the new one.
        if (o instanceof PlaybackController) {
            AdTracker adTracker = this.adTracker;
            ArrayList arrayList = adTracker.pendingMessages;
            for (PlayerMessage playerMessage : (ArrayList<PlayerMessage>) arrayList) {
                playerMessage.cancel();
            }
            arrayList.clear();
            adTracker.session = o;
        }
        PlaybackController attachedSession = this.playerSession;
        PlayerController t = this;

        t.sourceHandler = new CollectorContinuation(
                attachedSession,
                t.connection,
                t.analytics,
                t.qualityTracker,
                t.tag,
                t.adSession,
                t.errorReporter
        );

        // This object, the AdTracker, the new CollectorContinuation and the rate listener are
        // added to the session's listener lists, which are the same lists reset later removes them
        // from.
        attachedSession.listener.eventListeners.add(t);
        t.playerSession.listener.timelineListeners.add(t);
        PlaybackController trackerSession = t.playerSession;
        AdTracker adTracker2 = t.adTracker;
        trackerSession.listener.timelineListeners.add(adTracker2);
        t.playerSession.listener.cueListeners.add(t);
        PlayerListeners relay = t.playerSession.listener;
        CollectorContinuation sourceHandler = t.sourceHandler;
        relay.metadataSink = sourceHandler;
        relay.eventListeners.add(sourceHandler);
        t.playerSession.listener.playbackRateListeners.add(t);
        // This resource string is the fallback caption label whenever no caption is selected or
        // the selected one has no label.
        String offLabel = t.mediaSource.context.getString(2132083195);

        CaptionsState captionsState = t.captionsState;
        String captionLabel = offLabel;
        // The label is taken from the previous CaptionsState before it is replaced, so the new
        // state starts with that choice. For example, with captions [off, English] and
        // selectedCaptionIndex 1, the label becomes English's c value.
        if (captionsState != null) {
            ArrayList c = (ArrayList) captionsState.captions;
            int selectedIndex = captionsState.selectedCaptionIndex;
            if (selectedIndex >= 0 && selectedIndex < c.size()) {
                String selectedLabel = ((Caption) c.get(selectedIndex)).c;
                captionLabel = selectedLabel == null ? offLabel : selectedLabel;
            }
        }
        CaptionsState captionsState2 = t.captionsState;
        // When the previous state had a non-zero selection, the captions loader is reset to index
        // 0 before the new state is built.
        if (captionsState2 != null && captionsState2.selectedCaptionIndex > 0) {
            ((com.longtailvideo.jwplayer.f.c.a_2) captionsState2.captionsLoader).a(0);
        }
        PlaybackController captionSession = t.playerSession;

        com.longtailvideo.jwplayer.f.c.a_2 captionsLoader = t.captionsLoader;
        ContextHolder pluginSettings = t.mediaSource;
        EventLogger eventLogger = t.eventLogger;

        t.captionsState = new CaptionsState(pluginSettings, captionSession, eventLogger, captionsLoader, captionLabel);

        Object lock = MediaTrackController.LOCK;
        Handler handler = t.handler;
        ConnectionCallback connection = t.connection;

        // The track controller shares this session, connection, tag and the new CaptionsState. The
        // CaptionEvents object, when present, is pointed at it.
        t.trackSelector = new MediaTrackController(t.playerSession, connection, t.tag, t.captionsState, t.mediaSource, handler);
        CaptionEvents captionEvents = t.captionEvents;
        if (captionEvents != null) {
            captionEvents.trackController = t.trackSelector;
        }
        // Mute is applied only after playerSession is set, because setMuted does nothing while
        // there is no session.
        t.setMuted(t.config.muted);
        String quotedTag = StringUtils.concat("'", t.tag, "'");
        ((ScriptBridge) connection.bridge).invokeWithOneArg("'startTimers'", quotedTag);
    }

    @Override
    public final void setSession(SessionInfo sessionInfo) {
        this.adSession = (ItemSession) sessionInfo;
    }

    @Override
    public final void updateQualityForTracks(w0_2 trackGroups) {
        PlaybackController o = this.playerSession;
        if (o instanceof PlaybackController) {
            ArrayList trackFormats = o.getTrackFormats(0);
            int videoTrackIndex = o.videoTrack;
            Format currentVideoFormat = o.player.getVideoFormat();
            // First audio group id announced by the HLS variants of the current video format
            String groupId = "";
            // The labelled block stops at the first variant with a non-null audio group id,
            // checking entries in order. When no entry has one, groupId stays the empty string.
            label:
            if (currentVideoFormat != null && currentVideoFormat.l != null && currentVideoFormat.l.a.length > 0) {
                for (int i = 0; i < currentVideoFormat.l.a.length; i++) {
                    Metadata.Entry entry = currentVideoFormat.l.a[i];
                    if (entry instanceof HlsTrackMetadataEntry) {
                        for (HlsTrackMetadataEntry.VariantInfo variantInfo : ((HlsTrackMetadataEntry) entry).variantInfos) {
                            String variantGroupId = variantInfo.audioGroupId;
                            if (variantGroupId != null) {
                                groupId = variantGroupId;
                                break label;
                            }
                        }
                    }
                }
            }
            // Because audioGroupId is null after reset, the first call always takes this branch,
            // even when groupId is empty.
            if (!groupId.equals(this.audioGroupId)) {
                this.audioGroupId = groupId;

                MediaTrackController t = this.trackSelector;
                ArrayList c = t.session.getTrackFormats(1);
                t.selectedAudioIndex = 0;
                // With no group id, every audio format is used. Otherwise only formats whose HLS
                // metadata entry names the same group are kept, and formats with no metadata at
                // all are kept as well. Formats that have metadata but no matching entry are
                // dropped.
                if (groupId.isEmpty() && c.size() > 0) {
                    t.setAudioTracks(c);
                } else {
                    ArrayList arrayList = new ArrayList();
                    for (Format format : (ArrayList<Format>) c) {
                        Metadata metadata = format.l;
                        if (metadata != null && metadata.a.length > 0) {
                            for (int j = 0; j < format.l.a.length; j++) {
                                Metadata.Entry entry2 = format.l.a[j];
                                if (entry2 instanceof HlsTrackMetadataEntry) {
                                    String trackGroupId = ((HlsTrackMetadataEntry) entry2).groupId;
                                    if (trackGroupId != null && trackGroupId.equals(groupId)) {
                                        arrayList.add(format);
                                    }
                                }
                            }
                        }
                        if (metadata == null) {
                            arrayList.add(format);
                        }
                    }
                    t.setAudioTracks(arrayList);
                }
            }
            // A track matches when its u and v equal those of the playing format and their values
            // agree: h is used, or i when h is 0 or less. For example, a track with h = 0 and i =
            // 800000 matches a playing format with h = 800000.
            for (int trackIndex = 0; trackIndex < trackFormats.size(); trackIndex++) {
                Format trackFormat = (Format) trackFormats.get(trackIndex);
                boolean changed = videoTrackIndex != trackIndex;
                if (currentVideoFormat != null && trackFormat.v == currentVideoFormat.v && trackFormat.u == currentVideoFormat.u) {
                    int trackBitrate = trackFormat.h;
                    if (trackBitrate <= 0) {
                        trackBitrate = trackFormat.i;
                    }
                    int currentBitrate = currentVideoFormat.h;
                    if (currentBitrate <= 0) {
                        currentBitrate = currentVideoFormat.i;
                    }
                    // Only a match at an index other than the stored videoTrack is reported, and
                    // the method stops at the first such match. A match at the already stored
                    // index is skipped and the loop goes on.
                    if (trackBitrate == currentBitrate && changed) {
                        o.videoTrack = trackIndex;
                        QualityLevel qualityLevelIndex = this.trackSelector.toQualityLevel(currentVideoFormat);
                        if (qualityLevelIndex != null) {
                            MediaTrackController trackController = this.trackSelector;
                            trackController.connection.reportQualityChange(trackController.tag, true, qualityLevelIndex, "AUTO");
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Clearing autoQuality stops the buffering state (4) from being reported until playback is
     * ready with playWhenReady true again.
     */
    @Override
    public final void markBuffering() {
        this.autoQuality = false;
        this.bufferingFlag = true;
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void resetSurface() {
        PlayerItem playerItem = this.controller;
        if (!PlayerItem.surfaceSwapDisabled) {
            SurfaceSwitcher playerVisibility = playerItem.surfaceSwitcher;
            PlaybackController o = playerVisibility.session;
            if (o != null) {
                playerVisibility.usingPlaceholder = true;
                playerVisibility.savedTrackIndex = o.getSelectedTrackIndex(0);
                playerVisibility.session.setSurface(PlaceholderSurface.newInstance(playerVisibility.context, false));
                playerVisibility.apply();
            }
        }
    }

    @Override
    public final PlaybackItem getController() {
        return this.controller;
    }

    @Override
    public final void release() {
        stop();
    }

    @Override
    public final synchronized long getDuration() {
        PlaybackController o = this.playerSession;
        if (o != null) {
            if (this.isLive && !this.isDvr) {
                return -1000L;
            }
            if (this.isDvr) {
                return o.getDurationMs() * -1L;
            }
            return o.getDurationMs();
        }
        return 0L;
    }

    public final synchronized long getCurrentTime() {
        PlaybackController o = this.playerSession;
        if (o == null) {
            return 0L;
        }
        // VOD uses the player position. Live and DVR start from liveStartMs, which stays -25000
        // until a DVR window sets it.
        double currentPosition = !this.isDvr && !this.isLive ? o.player.getCurrentPosition() : this.liveStartMs;
        // For DVR with a positive liveStartMs, the result is the negative duration plus
        // liveStartMs. For example, duration 300000 and liveStartMs 280000 give -20000.
        return (long) (this.isDvr && this.liveStartMs > 0L ? getDuration() + this.liveStartMs : currentPosition);
    }

    /**
     * seconds becomes milliseconds. For DVR, a negative value counts back from the end
     * of the window (window 300000, seconds = -30 gives 270000), and positive values pass through
     * unclamped. Otherwise, negative values count back from the duration and positive ones are
     * capped at it: duration 600000 with seconds = 700 gives 600000, and seconds = -10 gives 590000.
     */
    public final long computeSeekPosition(float seconds) {
        // The float is multiplied before the cast, so fractions of a millisecond are truncated.
        // For example, 1.2345 s gives 1234 ms.
        long positionMs = (long) (seconds * 1000.0f);
        long duration = getDuration();
        if (this.isDvr) {
            // getDuration is negative for DVR, so Math.abs turns it back into the window length
            // before the offset is added.
            return positionMs < 0L ? Math.abs(duration) + positionMs : positionMs;
        } else if (positionMs < 0L) {
            return duration + positionMs;
        } else {
            return Math.min(positionMs, duration);
        }
    }

    public final void onCues(CueBatch list) {
        // Each cue's text is wrapped in its own AdEventListener, and the resulting list goes out
        // as CAPTION_TEXT on both senders. Both messages share the same list instance.
        List list2 = list.cues;
        ArrayList arrayList = new ArrayList();
        for (CueItem cue : (List<CueItem>) list2) {
            CharSequence charSequence = cue.text;
            arrayList.add(new AdEventListener(charSequence));
        }
        MediaEventType eventType = MediaEventType.CAPTION_TEXT;
        PreambleParser message = new PreambleParser(this.adSession, arrayList);
        this.metadataSender.send(eventType, message);
        this.cueSender.send(eventType, new PreambleParser(this.adSession, arrayList));
    }

    public final void load(boolean resumeImmediately) {
        // The session id, load mode, start offset and tag are read from fields before the load
        // starts. State 3 is pushed to the script side first.
        String sessionId = this.sessionId;
        int loadMode = this.loadMode;
        long seekOffsetMs = this.seekOffsetMs;
        String tag = this.tag;
        this.connection.setState(tag, 3);
        PlayerItem playerItem = this.controller;
        // Registers as a load listener of the PlayerItem. reset removes the registration again.
        playerItem.loadListeners.add(this);

        playerItem.loadItem(sessionId, resumeImmediately, seekOffsetMs, true, loadMode, this.playlistItem, this.playbackRate, this.playbackOptions, isReady());
    }

    /**
     * Brings live and DVR tracking back to its initial values and releases the player. It then
     * unregisters everything attachPlayer added, so a later attachPlayer starts from a clean
     * session.
     */
    public final void reset(boolean shouldCancel) {
        this.isDvr = false;
        this.isLive = false;
        this.lastWindowMs = 0L;
        this.liveStartMs = -25000L;
        PlayerItem playerItem = this.controller;
        playerItem.releasePlayer(shouldCancel);
        playerItem.loadListeners.remove(this);
        PlaybackController playerController = this.playerSession;
        // Without a session there are no listener registrations to undo, so only the live fields
        // and the audio group id are cleared.
        if (playerController != null) {
            playerController.listener.playbackRateListeners.remove(this);
            this.playerSession.listener.eventListeners.remove(this);
            this.playerSession.listener.cueListeners.remove(this);
            this.playerSession.listener.eventListeners.remove(this.sourceHandler);
            this.playerSession.listener.timelineListeners.remove(this);
            this.playerSession.listener.timelineListeners.remove(this.adTracker);
            this.playerSession.listener.metadataSink = null;
            this.playerSession = null;
        }
        // Clearing this forces updateQualityForTracks to rebuild the audio list for the next
        // session.
        this.audioGroupId = null;
    }

    public final void stop() {
        // reset(true) releases the player. Removing the relay's pending tick stops periodic
        // updates after the release.
        reset(true);
        PlayerEventRelay playerListener = this.playerHandler;
        playerListener.handler.removeCallbacks(playerListener.tickRunnable);
    }

    public final int getBufferedPercentage() {
        PlaybackController o = this.playerSession;
        if (o != null) {
            return o.player.getBufferedPercentage();
        }
        return 0;
    }

    /**
     * True only when there are type-1 tracks and no type-0 or type-2 tracks, and false when there
     * is no session.
     */
    public final boolean isAudioOnly() {
        PlaybackController o = this.playerSession;
        if (o == null) {
            return false;
        }
        ArrayList audioTracks = o.getTrackFormats(1);
        ArrayList videoTracks = this.playerSession.getTrackFormats(0);
        ArrayList subtitleTracks = this.playerSession.getTrackFormats(2);

        return !audioTracks.isEmpty() && videoTracks.isEmpty() && subtitleTracks.isEmpty();
    }

    /**
     * Unlike isAudioOnly, type-2 tracks are ignored here. Only type-1 tracks present and no type-0
     * tracks are required.
     */
    public final boolean isAudioWithoutCaptions() {
        PlaybackController o = this.playerSession;
        if (o == null) {
            return false;
        }
        ArrayList trackList = o.getTrackFormats(1);
        ArrayList videoTracks = this.playerSession.getTrackFormats(0);
        return !trackList.isEmpty() && videoTracks.isEmpty();
    }

    @Override
    public final void setSubtitlesTrack(int subtitlesTrack) {
        MediaTrackController mediaTrackController = this.trackSelector;
        // Does nothing before attachPlayer has created the track controller.
        if (mediaTrackController != null) {
            mediaTrackController.setSelectedTrack(2, subtitlesTrack);
        }
    }

    /**
     * Synchronized like getDuration and getCurrentTime, so all three read fields under the same
     * lock.
     */
    public final synchronized boolean isReady() {
        return this.ready;
    }

    public final void sendSeekedEvent() {
        // The flag is cleared before sending, so repeated ready or ended states emit only one
        // seeked event. The position is sent in seconds; for example, 45500 ms becomes 45.5.
        if (this.seekedPending) {
            this.seekedPending = false;
            double position = getCurrentTime() / 1000.0;
            String tag = this.tag;
            ConnectionCallback connection = this.connection;
            String quotedTag = StringUtils.concat("'", tag, "'");
            String positionText = String.valueOf(position);
            ((ScriptBridge) connection.bridge).invokeWithTwoArgs("'seeked'", quotedTag, positionText);
        }
    }

    public final void setMuted(boolean mute) {
        PlaybackController playerController = this.playerSession;
        // Without a session, both the muted flag and the volume stay unchanged.
        if (playerController == null) {
            return;
        }
        this.muted = mute;
        ExoPlayer exoPlayer = playerController.player;
        // Muting stores the current volume and sets it to 0. Unmuting restores the stored volume,
        // which starts at 1.0.
        if (mute) {
            this.savedVolume = exoPlayer.getVolume();
            this.playerSession.player.setVolume(0.0F);
            return;
        }
        exoPlayer.setVolume(this.savedVolume);
    }

    @Override
    public final void handleError(Exception exc) {
        exc.printStackTrace();
        // At most three automatic reloads. The count returns to 0 once playback is ready with playWhenReady
        // true in onPlaybackStateChanged. After three, even retryable errors fall through to the
        // behind-live-window check and to reporting.
        if (this.retryCount < 3) {
            boolean isPlaybackException = exc instanceof ExoPlaybackException;
            boolean secureDecoderRequired = false;
            if (isPlaybackException) {
                ExoPlaybackException exoPlaybackException = (ExoPlaybackException) exc;
                // For renderer errors, the cause chain is walked only up to the first
                // DecoderInitializationException, and its secureDecoderRequired value decides
                // whether to retry.
                if (exoPlaybackException.type == ExoPlaybackException.TYPE_RENDERER) {
                    for (Throwable th = exoPlaybackException.getRendererException(); th != null; th = th.getCause()) {
                        if (th instanceof MediaCodecRenderer.DecoderInitializationException) {
                            secureDecoderRequired = ((MediaCodecRenderer.DecoderInitializationException) th).secureDecoderRequired;
                            break;
                        }
                    }
                }
            }
            boolean shouldRetry = secureDecoderRequired;
            // Otherwise an unexpected-type error whose cause chain contains a
            // MediaCodec.CodecException also counts as retryable.
            if (!secureDecoderRequired && isPlaybackException) {
                ExoPlaybackException exoPlaybackException2 = (ExoPlaybackException) exc;
                if (exoPlaybackException2.type == ExoPlaybackException.TYPE_UNEXPECTED) {
                    for (Throwable th = exoPlaybackException2.getUnexpectedException(); th != null; th = th.getCause()) {
                        if (th instanceof MediaCodec.CodecException) {
                            shouldRetry = true;
                            break;
                        }
                    }
                }
            }
            if (shouldRetry) {
                this.retryCount++;
                // The position is read before reset. The cast applies to the double first, so 12.7
                // becomes 12 and seekOffsetMs becomes 12000. load(false) then reloads from there.
                double position = this.config.position;
                reset(true);
                this.seekOffsetMs = (long) position * 1000L;
                load(false);
                return;
            }
        }
        // A source error caused by BehindLiveWindowException restores the video surface, resets
        // and reloads with resumeImmediately true, with no limit on how often this can happen.
        boolean behindLiveWindow = false;
        if (exc instanceof ExoPlaybackException) {
            ExoPlaybackException exoPlaybackException3 = (ExoPlaybackException) exc;
            if (exoPlaybackException3.type == ExoPlaybackException.TYPE_SOURCE) {
                for (Throwable cause = exoPlaybackException3.getSourceException(); cause != null; cause = cause.getCause()) {
                    if (cause instanceof BehindLiveWindowException) {
                        behindLiveWindow = true;
                        break;
                    }
                }
            }
        }
        if (behindLiveWindow) {
            PlaybackController playerController = this.playerSession;
            playerController.player.setVideoSurface(playerController.surface);
            reset(true);
            load(true);
            return;
        }
        HashMap exceptionMap = ErrorClassifier.EXCEPTION_TYPES;
        // Starts from the default code, which is used when the exception class is not in
        // EXCEPTION_TYPES.
        ErrorDetails errorCode = new ErrorDetails(270100, 6, 6);
        Throwable error = exc;
        // Descends through causes only while the current throwable is an ExoPlaybackException, so
        // it stops at the first cause of another type. For example, ExoPlaybackException →
        // IOException → EOFException stops at the IOException.
        while (error.getCause() != null && error instanceof ExoPlaybackException) {
            error = error.getCause();
        }
        ErrorType foundException = (ErrorType) exceptionMap.get(error.getClass());
        if (foundException != null) {
            switch (ErrorTypeSwitchMap.$SwitchMap$errors$ErrorType[foundException.ordinal()]) {
                case 1:
                    errorCode = new ErrorDetails(271000, 6, 6);
                    break;
                case 2:
                    // The HTTP-style response code is added to the base. For example, a
                    // responseCode of 404 gives 271404.
                    errorCode = new ErrorDetails(((ResponseCodeException) error).responseCode + 271000, 6, 6);
                    break;
                case 3:
                    errorCode = new ErrorDetails(271010, 6, 6);
                    break;
                case 4:
                    errorCode = new ErrorDetails(271020, 6, 6);
                    break;
                case 5:
                    errorCode = new ErrorDetails(271710, 6, 6);
                    break;
                case 6:
                    errorCode = new ErrorDetails(271720, 6, 6);
                    break;
                case 7:
                    errorCode = new ErrorDetails(271730, 6, 6);
                    break;
                case 8:
                    errorCode = new ErrorDetails(271740, 6, 6);
                    break;
                case 9:
                    // A DecoderInitializationException without codec info gets a different code
                    // and category from one that has codec info.
                    if (((MediaCodecRenderer.DecoderInitializationException) error).codecInfo == null) {
                        errorCode = new ErrorDetails(272002, 3, 6);
                        break;
                    }
                    errorCode = new ErrorDetails(272001, 6, 6);
                    break;
                case 10:
                    errorCode = new ErrorDetails(272003, 6, 6);
                    break;
                case 11:
                    errorCode = new ErrorDetails(274100, 6, 6);
                    break;
                case 12:
                    errorCode = new ErrorDetails(276005, 5, 6);
                    break;
                case 13:
                    errorCode = new ErrorDetails(276001, 5, 6);
                    break;
                case 14:
                    errorCode = new ErrorDetails(276002, 5, 6);
                    break;
                case 15:
                    errorCode = new ErrorDetails(276003, 5, 6);
                    break;
                case 16:
                    errorCode = new ErrorDetails(276004, 5, 6);
                    break;
                case 17:
                    errorCode = new ErrorDetails(274101, 6, 6);
                    break;
                case 18:
                    errorCode = new ErrorDetails(274102, 6, 6);
                    break;
                case 19:
                    errorCode = new ErrorDetails(274103, 6, 6);
                    break;
                case 20:
                    errorCode = new ErrorDetails(274104, 6, 6);
                    break;
                case 21:
                    errorCode = new ErrorDetails(274105, 6, 6);
                    break;
                case 22:
                    errorCode = new ErrorDetails(270101, 6, 6);
                    break;
                case 23:
                    errorCode = new ErrorDetails(270000, 6, 6);
                    break;
                case 24:
                    errorCode = new ErrorDetails(270001, 6, 6);
                    break;
                case 25:
                    errorCode = new ErrorDetails(270100, 6, 6);
                    break;
                case 26:
                    errorCode = new ErrorDetails(274300, 6, 6);
                    break;
                case 27:
                    errorCode = new ErrorDetails(373100, 6, 6);
                    break;
                case 28:
                    errorCode = new ErrorDetails(274200, 6, 6);
                    break;
                case 29:
                    errorCode = new ErrorDetails(274201, 6, 6);
                    break;
                case 30:
                    errorCode = new ErrorDetails(274202, 4, 6);
                    break;
                case 31:
                    errorCode = new ErrorDetails(274600, 4, 6);
                    break;
                case 32:
                    errorCode = new ErrorDetails(274000, 1, 6);
                    break;
                case 33:
                    errorCode = new ErrorDetails(274002, 3, 6);
                    break;
                case 34:
                    errorCode = new ErrorDetails(270102, 6, 6);
                    break;
                default:
                    break;
            }
        }
        String tag = this.tag;
        // The exception is stored under the store's current id, and that same id is sent to the
        // script side. Incrementing afterwards means the next error gets a fresh id.
        ErrorStore errorStore = this.eventLogger.errorStore;
        ((HashMap) errorStore.errors).put(errorStore.nextId, exc);
        int errorId = errorStore.nextId++;
        ConnectionCallback connection = this.connection;
        String quotedTag = StringUtils.concat("'", tag, "'");
        String categoryName;
        // Maps the category number to the name sent to the script side. Every ErrorDetails built
        // above carries a value between 1 and 6. Any other value throws a NullPointerException
        // through throw null.
        switch (errorCode.category) {
            case 1:
                categoryName = "badConnection";
                break;
            case 2:
                categoryName = "cantLoadPlayer";
                break;
            case 3:
                categoryName = "cantPlayVideo";
                break;
            case 4:
                categoryName = "liveStreamDown";
                break;
            case 5:
                categoryName = "protectedContent";
                break;
            case 6:
                categoryName = "technicalError";
                break;
            default:
                throw null;
        }
        String quotedCategory = StringUtils.concat("'", categoryName, "'");
        String codeText = String.valueOf(errorCode.code);
        String quotedId = StringUtils.concat("'", String.valueOf(errorId), "'");
        ((ScriptBridge) connection.bridge).invokeWithFourArgs("'error'", quotedTag, quotedCategory, codeText, quotedId);
        this.ttffTracker.registry.recordError(exc);
    }

    public final void setPlaybackSpeed(float playbackSpeed) {
        // Does nothing without a session. The speed is applied to the player only and is not
        // copied into playbackRate.
        PlaybackController playerController = this.playerSession;
        if (playerController != null) {
            PlaybackParameters params = new PlaybackParameters(playbackSpeed);
            playerController.player.setPlaybackParameters(params);
        }
    }

    public final void seekToStart() {
        // After the reset, the next load starts from offset 0.
        reset(true);
        this.seekOffsetMs = 0L;
    }

    @Override
    public final void onResumeRequested() {
        // Clearing bufferingFlag comes first. Then one runnable, chosen by
        // CommonUtils.getFromEnd(1, ...), is posted on the handler and the whole list is cleared,
        // so any other queued runnables never run.
        this.bufferingFlag = false;
        ArrayList arrayList = this.pendingRunnables;
        if (!arrayList.isEmpty()) {
            Runnable runnable = (Runnable) CommonUtils.getFromEnd(1, arrayList);
            this.handler.post(runnable);
            arrayList.clear();
        }
    }

    @Override
    public final void onPlaybackStateChanged(boolean playWhenReady, int state) {
        PlaybackController playerController = this.playerSession;
        // Falls back to 1 when there is no session, so the tick start below is skipped.
        int playbackState = playerController == null ? 1 : playerController.player.getPlaybackState();
        PlayerEventRelay playerListener = this.playerHandler;
        // The tick runs only while playWhenReady is true and the player is in state 3.
        if (!playWhenReady) {
            playerListener.handler.removeCallbacks(playerListener.tickRunnable);
        }
        if (this.playerSession.player.getPlayWhenReady() && playbackState == 3) {
            playerListener.start();
        }
        ConnectionCallback connection = this.connection;
        ErrorReporter errorReporter = this.errorReporter;
        // The ready state sends any pending seeked event, reports item loading once and, when
        // playing, runs the once-only track and caption setup before returning.
        if (state == 3) {
            sendSeekedEvent();
            int trackerState = this.config.state;
            // State 2 is sent only when returning to ready without playWhenReady from state 4 or 2.
            if ((trackerState == 4 || trackerState == 2) && !playWhenReady) {
                connection.setState(this.tag, 2);
            }
            String tag = this.tag;
            if (!this.loadedFlag) {
                this.loadedFlag = true;
                String quotedTag = StringUtils.concat("'", tag, "'");
                ((ScriptBridge) connection.bridge).invokeWithOneArg("'itemLoaded'", quotedTag);
            }
            if (playWhenReady) {
                // Reaching ready with playWhenReady true renews the retry budget in handleError. It also
                // flushes the events the error reporter held back, in queue order.
                this.retryCount = 0;
                errorReporter.active = true;
                // Held events are dispatched in list order after active is set to true, and the
                // list is cleared only afterwards.
                for (PendingEvent pendingEvent : (ArrayList<PendingEvent>) errorReporter.pendingEvents) {
                    errorReporter.dispatch(pendingEvent);
                }
                errorReporter.pendingEvents.clear();
                TtffTracker tracker = this.ttffTracker;
                // Runs once per tracker. For example, raw-ttff elapsed 1500 with exclusion elapsed
                // 300 plus extra 50 gives an sff value of 1150. The id is added only when flag ss
                // is missing or false and the registry id is not empty.
                if (!tracker.reported) {
                    TimerRegistry registry = tracker.registry;
                    registry.stopTimer("raw-ttff");
                    HashMap timers = registry.timers;
                    Timer rawTtff = (Timer) timers.get("raw-ttff");
                    Timer exclusion = (Timer) timers.get("ima-ttff-exclusion");
                    long excludedMs = exclusion != null ? exclusion.elapsedMs + exclusion.extraMs : 0L;
                    SystemClock.elapsedRealtime();
                    HashMap map = new HashMap<>();
                    map.put("sff", Long.toString((rawTtff != null ? rawTtff.elapsedMs : 0L) - excludedMs));
                    HashMap flags = registry.flags;
                    if ((flags.get("ss") == null || !(Boolean) flags.get("ss")) && !TextUtils.isEmpty(registry.id)) {
                        map.put("id", registry.id);
                    }
                    tracker.reported = true;
                }
                MediaTrackController mediaTrackController = this.trackSelector;
                PlaybackController session = this.playerSession;
                mediaTrackController.session = session;
                // The setup below runs only until initialized is set. It also requires at least
                // one type-0 or type-1 track; otherwise initialized stays false and the setup is
                // tried again on the next ready state.
                if (!mediaTrackController.initialized) {
                    ArrayList qualityTracks = session.getTrackFormats(0);
                    ArrayList audioTracks = session.getTrackFormats(1);
                    ArrayList subtitleTracks = session.getTrackFormats(2);
                    if (qualityTracks.size() > 0 || audioTracks.size() > 0) {
                        boolean empty = qualityTracks.isEmpty();
                        ConnectionCallback trackConnection = mediaTrackController.connection;
                        String trackTag = mediaTrackController.tag;
                        initialChoice:
                        {
                            if (!empty) {
                                ArrayList list = new ArrayList();
                                // An extra entry with the auto label is added only when there is
                                // more than one type-0 track.
                                if (qualityTracks.size() > 1) {
                                    QualityLevelBuilder autoBuilder = new QualityLevelBuilder();
                                    autoBuilder.label = mediaTrackController.autoLabel;
                                    list.add(new QualityLevel(autoBuilder));
                                }
                                for (int i = 0; i < qualityTracks.size(); i++) {
                                    Format trackFormat = (Format) qualityTracks.get(i);
                                    // Formats with bit 0x4000 of f set are left out. For the
                                    // others, h is used as bitrate, or i when h is 0 or less, and
                                    // the entry records the format's original index.
                                    if ((trackFormat.f & 0x4000) == 0) {
                                        int bitrate = trackFormat.h;
                                        if (bitrate <= 0) {
                                            bitrate = trackFormat.i;
                                        }
                                        QualityLevelBuilder builder = new QualityLevelBuilder();
                                        builder.width = trackFormat.u;
                                        builder.height = trackFormat.v;
                                        builder.bitrate = bitrate;
                                        builder.trackIndex = i;
                                        list.add(new QualityLevel(builder));
                                    }
                                }
                                // Sorting and then reversing gives the reverse of QualityLevel's
                                // natural order. The levels are then copied so that each one's
                                // playlistPosition matches its place in that order.
                                Collections.sort(list);
                                Collections.reverse(list);
                                LinkedList linkedList = mediaTrackController.qualityLevels;
                                linkedList.clear();
                                for (int levelPosition = 0; levelPosition < list.size(); levelPosition++) {
                                    QualityLevelBuilder builder = new QualityLevelBuilder((QualityLevel) list.get(levelPosition));
                                    builder.playlistPosition = levelPosition;
                                    linkedList.add(new QualityLevel(builder));
                                }
                                int selected = mediaTrackController.session.getSelectedTrackIndex(0);
                                int[] iArr = mediaTrackController.selectedIndices;
                                iArr[0] = selected;
                                JSONArray jsonArray = QualityLevelSerializer.toJsonArray(linkedList);
                                String quotedTag = StringUtils.concat("'", trackTag, "'");
                                String levelsJson = jsonArray.toString();
                                ((ScriptBridge) trackConnection.bridge).invokeWithThreeArgs("'qualityLevels'", quotedTag, levelsJson, "0");
                                int selectedQualityTrack = iArr[0];
                                // When there are no type-0 tracks, or the selected index is out of
                                // range, the fallback below reports an all-zero level labelled 0.
                                if (selectedQualityTrack >= 0 && selectedQualityTrack < qualityTracks.size()) {
                                    trackConnection.reportQualityChange(trackTag, true, mediaTrackController.toQualityLevel((Format) qualityTracks.get(iArr[0])), "initial choice");
                                    break initialChoice;
                                }
                            }
                            QualityLevelBuilder emptyBuilder = new QualityLevelBuilder();
                            emptyBuilder.width = 0;
                            emptyBuilder.height = 0;
                            emptyBuilder.bitrate = 0;
                            emptyBuilder.label = "0";
                            trackConnection.reportQualityChange(trackTag, true, new QualityLevel(emptyBuilder), "initial choice");
                        }
                        // With no type-0 tracks, the audio list is set here from all type-1
                        // formats.
                        if (qualityTracks.size() == 0) {
                            mediaTrackController.selectedAudioIndex = 0;
                            mediaTrackController.setAudioTracks(audioTracks);
                        }
                        CaptionsState captionsState = mediaTrackController.captionsState;
                        ((PlaybackController) captionsState.session).textTrackSelected = false;
                        ContextHolder pluginSettings = (ContextHolder) captionsState.contextHolder;
                        String offLabel = pluginSettings.context.getString(2132083195);
                        String string2 = pluginSettings.context.getString(2132083213);
                        String preferredLabel = (String) captionsState.preferredLabel;
                        // A preferred label other than the fallback label means selection follows
                        // that label. Otherwise it follows the default flag.
                        boolean followPreferredLabel = preferredLabel != null && !preferredLabel.equals(offLabel);
                        int defaultCount = 0;
                        ArrayList captionList = (ArrayList) captionsState.captions;
                        for (int trackIndex = 0; trackIndex < subtitleTracks.size(); trackIndex++) {
                            Format format = (Format) subtitleTracks.get(trackIndex);
                            Caption caption = null;
                            if (format != null && format.n != null) {
                                String id = format.a;
                                // Sideloaded ids carry JSON after the prefix. substring(10) drops
                                // exactly the ten characters of SIDELOADED. A parse failure is
                                // printed and leaves caption null, so the track is skipped.
                                if (id != null ? id.startsWith("SIDELOADED") : false) {
                                    String downId = id.substring(10);
                                    try {
                                        Caption sideloadedCaption = com.jwplayer.api.b.a.h_2.c(new JSONObject(downId));
                                        if (sideloadedCaption.c == null) {
                                            CaptionBuilder builder = new CaptionBuilder(sideloadedCaption);
                                            builder.label = string2;
                                            sideloadedCaption = new Caption(builder);
                                        }
                                        caption = sideloadedCaption;
                                    } catch (JSONException jSONException) {
                                        jSONException.printStackTrace();
                                    }
                                } else {
                                    String mostPopularLanguage = CoroutineUtils.getLanguageLabel(format.d, string2);
                                    String englishLocale = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
                                    String trackLabel = format.b;
                                    String label = trackLabel != null ? trackLabel : mostPopularLanguage;
                                    // Only the segment after the first colon is checked. For
                                    // example, with id 1:English (CC) and label English, the label
                                    // becomes English (CC).
                                    if (id != null && id.contains(":")) {
                                        String label2 = id.split(":")[1];
                                        if (label2.contains(label)) {
                                            label = label2;
                                        }
                                    }
                                    int selectionFlags = format.e;
                                    // When bit 4 of e is set, the caption is default only if the
                                    // language label equals the device's display language in
                                    // English. Otherwise bit 1 of e decides.
                                    boolean isDefault = (selectionFlags & 4) != 0 ? englishLocale.equals(mostPopularLanguage) : (selectionFlags & 1) != 0;
                                    CaptionBuilder builder = new CaptionBuilder(9);
                                    builder.isDefault = isDefault;
                                    builder.kind = 1;
                                    builder.file = id;
                                    builder.label = label;
                                    caption = new Caption(builder);
                                }
                            }
                            // Skips captions already in the list and captions whose e value is
                            // true.
                            if (caption != null && !captionList.contains(caption)) {
                                Boolean forced = caption.e;
                                if (forced != null ? !forced.booleanValue() : true) {
                                    Boolean default_ = caption.d;
                                    boolean isDefault2 = default_ != null ? default_.booleanValue() : false;
                                    boolean isSelected = ((String) captionsState.preferredLabel).equals(caption.c);
                                    if (format != null) {
                                        String mimeType = format.n;
                                        if (mimeType != null && !mimeType.equals("application/cea-608")) {
                                            mimeType.equals("application/cea-708");
                                        }
                                    }
                                    if (isDefault2) {
                                        defaultCount++;
                                    }
                                    // Before the first real caption, an off entry with the
                                    // fallback label is added, so real captions start at index 1.
                                    // For example, the first subtitle track maps caption 1 to
                                    // track 0.
                                    if (captionList.isEmpty()) {
                                        CaptionBuilder offBuilder = new CaptionBuilder(9);
                                        offBuilder.file = "off";
                                        offBuilder.kind = 1;
                                        offBuilder.label = offLabel;
                                        offBuilder.isDefault = Boolean.FALSE;
                                        captionList.add(new Caption(offBuilder));
                                    }
                                    captionList.add(caption);
                                    int captionIndex = captionList.size() - 1;
                                    Integer trackIndexValue = trackIndex;
                                    ((IntMap) captionsState.trackIndexMap).put(captionIndex, trackIndexValue);
                                    // Every later match overwrites the earlier one, so the last
                                    // matching caption is selected.
                                    if (followPreferredLabel && isSelected || !followPreferredLabel && isDefault2) {
                                        captionsState.selectedCaptionIndex = captionIndex;
                                        captionsState.selectedTrackIndex = trackIndex;
                                    }
                                }
                            }
                        }
                        com.longtailvideo.jwplayer.f.c.a_2 loader = (com.longtailvideo.jwplayer.f.c.a_2) captionsState.captionsLoader;
                        // The loader is moved to the selected caption only when at least one
                        // default caption was seen. More than one default also logs a warning.
                        if (defaultCount > 0) {
                            loader.a(captionsState.selectedCaptionIndex);
                        }
                        if (defaultCount > 1) {
                            ((EventLogger) captionsState.eventLogger).logWarning("More than 1 default caption track was specified. Only 1 or 0 default caption tracks may be specified to avoid this ambiguity.", 386603);
                        }
                        // The caption list is sent to the script side only when it holds more than
                        // the off entry, together with the selected caption index.
                        if (captionList.size() > 1) {
                            int selectedCaption = captionsState.selectedCaptionIndex;
                            JSONObject object = new JSONObject();
                            try {
                                object.put("tracks", com.jwplayer.api.b.a.h_2.b(captionList));
                                object.put("track", selectedCaption);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String script = "playerInstance.".concat("trigger('captionsList', " + object.toString() + ");");
                            ScriptCallback[] callbacks = new ScriptCallback[0];
                            loader.a.a(script, true, callbacks);
                        }
                        int selectedTrack = captionsState.selectedTrackIndex;
                        PlaybackController captionSession = (PlaybackController) captionsState.session;
                        // The selected track index is applied to type 2 even when it is -1.
                        // textTrackSelected is set only for a real track.
                        captionSession.selectTrack(2, selectedTrack);
                        if (captionsState.selectedTrackIndex != -1) {
                            captionSession.textTrackSelected = true;
                        }
                        // Marks setup as done, so later ready states skip all of the track and
                        // caption publishing above.
                        mediaTrackController.initialized = true;
                    }
                }
                // State 1 is pushed on every ready state with playWhenReady true, not only the
                // first one.
                connection.setState(this.tag, 1);
            }
            // Once ready with playWhenReady true, autoQuality comes back on. Otherwise a markBuffering call
            // keeps it off.
            this.autoQuality = playWhenReady || this.autoQuality;
            return;
        }
        // Buffering becomes state 4 only while autoQuality is on and the player is not yet ready.
        if (state == 2 && this.autoQuality && !isReady()) {
            connection.setState(this.tag, 4);
            return;
        }
        // The ended state sends any pending seeked event, pushes state 6, completes the error
        // reporter and stops the tick.
        if (state == 4) {
            sendSeekedEvent();
            connection.setState(this.tag, 6);
            errorReporter.onComplete();
            playerListener.handler.removeCallbacks(playerListener.tickRunnable);
        }
    }
}
