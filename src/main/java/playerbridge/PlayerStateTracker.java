/*
 * Keeps a snapshot of player state by listening for events and overwriting public fields, exposing
 * the current item, position, durations, mute, fullscreen, rate and a numeric state. The
 * constructor subscribes this one object to every registry it is given, and the registries then
 * deliver events to its listener methods. Handlers never call each other; they only write fields,
 * and several share one pattern of zeroing playbackStarted and segmentIndex when playback stops,
 * ends, errors or changes item. reset() reloads the playlist and autostart from the PlayerConfig
 * and clears per-item values.
 */
package playerbridge;

import eventtypes.AdEvent;
import eventtypes.AudioEvent;
import eventtypes.CaptionEvent;
import eventtypes.ControlBarEvent;
import eventtypes.DisplayEvent;
import eventtypes.MiscEvent;
import eventtypes.PlaybackAction;
import eventtypes.PlaybackEvent;
import eventtypes.QualityEventType;
import eventtypes.SeekMarkerEvent;
import eventtypes.SetupEvent;
import eventtypes.TimeEvent;
import eventtypes.VolumeEvent;

import events.AdBreakEndEvent;
import events.AdPauseEvent;
import events.AudioTrackEvent;
import events.AudioTracksEvent;
import events.AutostartEvent;
import events.CaptionsEvent;
import events.CaptionsListEvent;
import events.CompleteEvent;
import events.ContentStartedEvent;
import events.ControlsEvent;
import events.DurationEvent;
import events.ErrorEvent;
import events.FullscreenEvent;
import events.IdleEvent;
import events.LevelsEvent;
import events.LogEvent;
import events.MarkerEvent;
import events.MuteEvent;
import events.PauseEvent;
import events.PlaybackRateEvent;
import events.PlayingEvent;
import events.PlaylistEvent;
import events.PlaylistItemEvent;
import events.PositionEvent;
import events.QualityEvent;
import events.SeekEvent;
import events.SegmentEvent;
import events.StallEvent;
import events.TimeUpdateEvent;
import events.ViewEvent;

import listeners.AdBreakEndListener;
import listeners.AudioListener;
import listeners.BufferListener;
import listeners.CaptionsListListener;
import listeners.CaptionsListener;
import listeners.CompleteListener;
import listeners.ContentListener;
import listeners.ControlsListener;
import listeners.ErrorListener;
import listeners.EventListener;
import listeners.FullscreenListener;
import listeners.IdleListener;
import listeners.LoadingListener;
import listeners.MarkerListener;
import listeners.MediaListener;
import listeners.MuteListener;
import listeners.PauseListener;
import listeners.PlayerEventListener;
import listeners.PlayingListener;
import listeners.PlaylistItemListener;
import listeners.PlaylistListener;
import listeners.PositionListener;
import listeners.QualityListener;
import listeners.RateListener;
import listeners.ResetListener;
import listeners.ResumeListener;
import listeners.SeekListener;
import listeners.StateListener;
import listeners.StopListener;
import listeners.TimeListener;
import listeners.ViewListener;
import listeners.VolumeListener;

import dispatch.ActionRegistry;
import dispatch.EventRegistry;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.ArrayList;

public final class PlayerStateTracker implements AdBreakEndListener, IdleListener, StateListener, ContentListener, BufferListener, TimeListener, ControlsListener, EventListener, StopListener, ResumeListener, MarkerListener, LoadingListener, FullscreenListener, PauseListener, ViewListener, ErrorListener, PlayingListener, MediaListener, AudioListener, PositionListener, QualityListener, CompleteListener, MuteListener, PlaylistListener, PlayerEventListener, SeekListener, RateListener, CaptionsListListener, CaptionsListener, PlaylistItemListener, ResetListener, VolumeListener {
    /**
     * Replaced by reference from onPlaylist, or from config.k in reset(); this class never edits
     * the list itself.
     */
    public ArrayList playlist;
    public PlayerConfig config;
    public PlaylistItem currentItem;
    /**
     * Set by position and time-update events, and zeroed on a new playlist item or on reset().
     */
    public double currentPosition;
    public double duration;
    public ArrayList audioTracks;
    public boolean autostart;
    public boolean fullscreen;
    public boolean muted;
    /**
     * Starts at 1.0 and returns to 1.0 on reset(); only onPlaybackRateChanged sets any other
     * value.
     */
    public double playbackRate = 1.0d;
    /**
     * True only after onPlaying; ad break end, idle, error, complete, stop, a new item and play
     * resume all clear it along with segmentIndex, but reset() leaves both alone.
     */
    public boolean playbackStarted;
    /**
     * Read through getPlayerState(): 1 at start, on reset() and onStop; 2 on loading; 3 on
     * playing, play resume or an idle event whose state is 3; 4 on pause or ad pause; 5 on
     * complete or any other idle; 6 on error or stall.
     */
    public int playerState = 1;
    public int playlistIndex;
    /**
     * Last duration from a time update, kept apart from duration so onAdBreakEnd can restore it: a
     * time update of 120 sets both to 120, onDuration with 30 then changes only duration, and the
     * break's end puts 120 back.
     */
    public double contentDuration;
    public boolean controlBarVisible;
    /**
     * Set only by onSegment; every path that clears playbackStarted also zeroes it.
     */
    public int segmentIndex;

    public PlayerStateTracker(ActionRegistry actionRegistry, EventRegistry eventRegistry, EventRegistry eventRegistry2, EventRegistry eventRegistry3, EventRegistry eventRegistry4, EventRegistry eventRegistry5, EventRegistry eventRegistry6, ActionRegistry actionRegistry2, EventRegistry eventRegistry7, EventRegistry eventRegistry8, EventRegistry eventRegistry9, EventRegistry eventRegistry10, EventRegistry eventRegistry11, PlayerConfig playerConfig) {
        this.config = playerConfig;
        // Throws NullPointerException if config or config.q is null, before any registration
        // happens, so a bad config leaves no partly registered listener.
        this.config.q.getClass();
        Boolean bool = this.config.a;
        // A null config.a means autostart is off; reset() applies the same rule.
        this.autostart = bool != null ? bool.booleanValue() : false;
        // Ad events go to eventRegistry, core playback actions to actionRegistry, time and seek to
        // actionRegistry2, and the rest to one registry per area, so callers must pass the
        // registries in this parameter order.
        actionRegistry.register(PlaybackAction.BUFFER, this);
        eventRegistry4.register(CaptionEvent.CAPTIONS_LIST, this);
        eventRegistry4.register(CaptionEvent.CAPTIONS_CHANGED, this);
        eventRegistry9.register(DisplayEvent.FULLSCREEN, this);
        actionRegistry.register(PlaybackAction.IDLE, this);
        actionRegistry.register(PlaybackAction.PAUSE, this);
        actionRegistry.register(PlaybackAction.PLAY, this);
        actionRegistry.register(PlaybackAction.COMPLETE, this);
        actionRegistry.register(PlaybackAction.ERROR, this);
        eventRegistry10.register(SetupEvent.SETUP_ERROR, this);
        eventRegistry5.register(PlaybackEvent.PLAYLIST_ITEM, this);
        eventRegistry5.register(PlaybackEvent.PLAYLIST, this);
        actionRegistry2.register(TimeEvent.TIME, this);
        actionRegistry2.register(TimeEvent.SEEKED, this);
        eventRegistry6.register(QualityEventType.LEVELS, this);
        eventRegistry6.register(QualityEventType.VISUAL_QUALITY, this);
        eventRegistry2.register(AudioEvent.AUDIO_TRACKS, this);
        eventRegistry2.register(AudioEvent.AUDIO_TRACK_CHANGED, this);
        eventRegistry7.register(VolumeEvent.MUTE, this);
        eventRegistry7.register(VolumeEvent.VOLUME, this);
        actionRegistry.register(PlaybackAction.PLAYBACK_RATE_CHANGED, this);
        eventRegistry8.register(ControlBarEvent.CONTROLBAR_VISIBILITY, this);
        eventRegistry3.register(SeekMarkerEvent.MARKERS, this);
        eventRegistry6.register(QualityEventType.LEVELS_CHANGED, this);
        eventRegistry.register(AdEvent.AD_PLAY, this);
        eventRegistry.register(AdEvent.AD_PAUSE, this);
        eventRegistry.register(AdEvent.AD_COMPLETE, this);
        eventRegistry.register(AdEvent.AD_TIME, this);
        eventRegistry.register(AdEvent.AD_BREAK_END, this);
        eventRegistry.register(AdEvent.AD_IMPRESSION, this);
        eventRegistry11.register(MiscEvent.STATE, this);
    }

    @Override
    public final void onPlaybackRateChanged(PlaybackRateEvent playbackRateEvent) {
        this.playbackRate = playbackRateEvent.rate;
    }

    @Override
    public final void onPlaylist(PlaylistEvent playlistEvent) {
        this.playlist = playlistEvent.playlist;
    }

    @Override
    public final void onLoading() {
        this.playerState = 2;
    }

    @Override
    public final void onFullscreenChanged(FullscreenEvent fullscreenEvent) {
        this.fullscreen = fullscreenEvent.fullscreen;
    }

    @Override
    public final void onViewChanged(ViewEvent viewEvent) {
    }

    // After an ad break the content duration applies again.
    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        this.duration = this.contentDuration;
        this.playbackStarted = false;
        this.segmentIndex = 0;
    }

    @Override
    public final void onPlaying(PlayingEvent playingEvent) {
        this.playerState = 3;
        this.playbackStarted = true;
    }

    @Override
    public final void onAudioTracks(AudioTracksEvent audioTracksEvent) {
        this.audioTracks = audioTracksEvent.tracks;
    }

    @Override
    public final void onPosition(PositionEvent positionEvent) {
        this.currentPosition = positionEvent.position;
    }

    @Override
    public final void onCaptionsList(CaptionsListEvent captionsListEvent) {
        captionsListEvent.getClass();
    }

    @Override
    public final void onAdPause(AdPauseEvent adPauseEvent) {
        this.playerState = 4;
    }

    @Override
    public final void onMarker(MarkerEvent markerEvent) {
        markerEvent.getClass();
    }

    @Override
    public final void onIdle(IdleEvent idleEvent) {
        // An idle event carrying state 3 sets the tracker's state to 3; any other idle state
        // becomes 5.
        if (idleEvent.state == 3) {
            this.playerState = 3;
        } else {
            this.playerState = 5;
        }
        this.playbackStarted = false;
        this.segmentIndex = 0;
    }

    @Override
    public final void onMuteChanged(MuteEvent muteEvent) {
        this.muted = muteEvent.muted;
    }

    /**
     * Returns the raw number; see playerState for which handler sets each value.
     */
    public final int getPlayerState() {
        return this.playerState;
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // A new item discards everything tied to the previous one: index, item, started flag,
        // segment, audio tracks, position and both durations; a later time update refills position
        // and durations.
        this.playlistIndex = playlistItemEvent.index;
        this.currentItem = playlistItemEvent.item;
        this.playbackStarted = false;
        this.segmentIndex = 0;
        this.audioTracks = null;
        this.currentPosition = 0.0d;
        this.duration = 0.0d;
        this.contentDuration = 0.0d;
    }

    @Override
    public final void onLevels(LevelsEvent levelsEvent) {
        levelsEvent.getClass();
    }

    @Override
    public final void onTimeUpdate(TimeUpdateEvent timeUpdateEvent) {
        // Writes duration and contentDuration together; this is the only handler that gives
        // contentDuration a non-zero value.
        this.currentPosition = timeUpdateEvent.position;
        double d = timeUpdateEvent.duration;
        this.duration = d;
        this.contentDuration = d;
    }

    public final void reset() {
        // Returns the tracker to its configured starting point rather than to empty, since the
        // playlist and autostart come back from the config.
        this.playerState = 1;
        this.playlist = this.config.k;
        this.currentItem = null;
        this.playlistIndex = 0;
        // Guards against a null or empty playlist; with zero items currentItem stays null and
        // playlistIndex stays 0.
        if (this.playlist != null && this.playlist.size() > this.playlistIndex) {
            this.currentItem = (PlaylistItem) this.playlist.get(this.playlistIndex);
        }
        // Same null check as the constructor, so a null config.q throws here after the state and
        // playlist fields have already been replaced.
        this.config.q.getClass();
        Boolean bool = this.config.a;
        this.autostart = bool != null ? bool.booleanValue() : false;
        this.playbackRate = 1.0d;
        this.audioTracks = null;
        this.currentPosition = 0.0d;
        this.duration = 0.0d;
        this.contentDuration = 0.0d;
    }

    @Override
    public final void onSeek(SeekEvent seekEvent) {
        seekEvent.getClass();
    }

    @Override
    public final void onQualityChange(QualityEvent qualityEvent) {
        qualityEvent.getClass();
    }

    @Override
    public final void onAutostart(AutostartEvent autostartEvent) {
        this.autostart = autostartEvent.autostart;
    }

    @Override
    public final void onError(ErrorEvent errorEvent) {
        this.playerState = 6;
        this.playbackStarted = false;
        this.segmentIndex = 0;
    }

    @Override
    public final void onPause(PauseEvent pauseEvent) {
        this.playerState = 4;
    }

    @Override
    public final void onDuration(DurationEvent durationEvent) {
        durationEvent.getClass();
        this.duration = durationEvent.duration;
    }

    @Override
    public final void onStall(StallEvent stallEvent) {
        this.playerState = 6;
    }

    @Override
    public final void onPlayResume(ContentStartedEvent contentStartedEvent) {
        // Sets the same state as onPlaying but clears playbackStarted instead of setting it, so
        // the flag turns true only on a later onPlaying.
        this.playerState = 3;
        this.playbackStarted = false;
        this.segmentIndex = 0;
    }

    @Override
    public final void onComplete(CompleteEvent completeEvent) {
        this.playerState = 5;
        this.playbackStarted = false;
        this.segmentIndex = 0;
    }

    @Override
    public final void onControlsVisible(ControlsEvent controlsEvent) {
        this.controlBarVisible = controlsEvent.visible;
    }

    @Override
    public final void onAudioTrackChanged(AudioTrackEvent audioTrackEvent) {
        ArrayList arrayList = audioTrackEvent.tracks;
    }

    @Override
    public final void onCaptionsChanged(CaptionsEvent captionsEvent) {
        ArrayList arrayList = captionsEvent.tracks;
    }

    @Override
    public final void onSegment(SegmentEvent segmentEvent) {
        this.segmentIndex = segmentEvent.index;
    }

    @Override
    public final void onStop() {
        this.playerState = 1;
        this.playbackStarted = false;
        this.segmentIndex = 0;
    }

    @Override
    public final void onEvent(LogEvent logEvent) {
        logEvent.getClass();
    }
}
