/*
 * Receives ExoPlayer callbacks and forwards a few of them to registered listener lists. Errors,
 * state changes, the first frame and the video size go to PlayerEventListener, playback speed goes
 * to PlaybackRateListener, cue batches go to CueListener and timeline changes go to
 * TimelineListener. Timed metadata is sorted into ID3 and message entries, queued on the
 * MetadataSink and, for ID3, announced on the sink's event bus. The other callbacks do nothing.
 * The constructor attaches both this relay and the given playback listener to the player, so
 * callbacks can arrive as soon as the relay is built.
 */
package app.player3;

import androidx.annotation.NonNull;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.exoplayer.ExoPlayer;

import com.jwplayer.pub.api.media.meta.Metadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cues.CueBatch;
import eventtypes.MetadataEventType;
import events.MetaEvent;
import id3.Id3Entry;
import listeners.CueListener;
import listeners.PlaybackRateListener;
import listeners.PlayerEventListener;
import listeners.TimelineListener;
import messages.MessageEntry;
import metadata.MetadataBuilder;
import metadata.MetadataTask;
import player.MetadataSink;
import player.PlayerController;
import script.ScriptInvoker;
import util.StringUtils;

public final class PlayerEventRelay implements Player.Listener {
    public final ExoPlayer player;
    /**
     * Each dispatch loop walks a snapshot of these copy-on-write lists, so a listener may add or
     * remove listeners during a dispatch without disturbing the loop.
     */
    public final CopyOnWriteArrayList<PlayerEventListener> eventListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<PlaybackRateListener> playbackRateListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<CueListener> cueListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<TimelineListener> timelineListeners = new CopyOnWriteArrayList<>();
    /**
     * While this is null, onMetadata drops all incoming metadata.
     */
    public MetadataSink metadataSink;

    public PlayerEventRelay(ExoPlayer player, PlaybackListener playbackListener) {
        this.player = player;

        // Both listeners are attached here, so callers do not need to add them to the player
        // themselves.
        player.addListener(this);
        player.addListener(playbackListener);
    }

    /**
     * Every registered CueListener must be a PlayerController, because each one is cast before the
     * batch is passed on.
     */
    @Override
    public void onCues(@NonNull CueBatch cues) {
        for (CueListener listener : cueListeners) {
            ((PlayerController) listener).onCues(cues);
        }
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {

    }

    @Override
    public void onAvailableCommandsChanged(@NonNull Player.Commands availableCommands) {

    }

    @Override
    public void onCues(@NonNull List<Cue> cues) {

    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {

    }

    @Override
    public void onEvents(Player player, @NonNull Player.Events events) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onLoadingChanged(boolean b) {

    }

    @Override
    public void onMediaItemTransition(@NonNull MediaItem mediaItem, int reason) {
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

    }

    /**
     * Splits the entries into ID3 and message lists and ignores any other entry type. Each
     * non-empty list is then queued as a MetadataTask, tagged 0 for messages and 1 for ID3. Null
     * or empty metadata, or a missing sink, does nothing.
     */
    @Override
    public void onMetadata(@NonNull androidx.media3.common.Metadata metadata) {
        // Read once into a local variable, so a reassignment of metadataSink during the call
        // cannot switch sinks partway through.
        MetadataSink sink = metadataSink;

        if (sink != null && metadata != null && metadata.length() != 0) {
            List<Id3Entry> id3List = new ArrayList<>();
            List<MessageEntry> messageList = new ArrayList<>();

            for (int i = 0; i < metadata.length(); ++i) {
                androidx.media3.common.Metadata.Entry meta = metadata.get(i);
                if (meta instanceof Id3Entry) {
                    id3List.add((Id3Entry) meta);
                } else if (meta instanceof MessageEntry) {
                    messageList.add((MessageEntry) meta);
                }
            }

            // The task is enqueued before the listener check below, so it stays queued even when
            // that check throws.
            if (messageList.size() > 0) {
                sink.queue.enqueue(new MetadataTask(messageList, 0));

                // Any registered listener here is treated as an error.
                Iterator iterator = sink.listeners.items.iterator();
                if (iterator.hasNext()) {
                    throw StringUtils.iteratorError(iterator);
                }
            }

            // Only the ID3 path publishes a META event, which carries the sink's source.
            if (id3List.size() > 0) {
                sink.queue.enqueue(new MetadataTask(id3List, 1));
                MetadataBuilder builder = new MetadataBuilder();
                builder.items = id3List;
                new Metadata(builder);

                sink.bus.send(MetadataEventType.META, new MetaEvent(sink.source));
            }

        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean b, int i) {

    }

    /**
     * Runs once for each rate listener, under that controller's lock. Null parameters reset the
     * controller's speed to 1.0. Otherwise the new speed is stored in playbackRate and sent to the
     * script side as a quoted event name, a quoted player id and the plain number. Example: player
     * id abc at 1.5x calls invoke with 'playbackRateChanged', 'abc' and 1.5.
     */
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParams) {
        for (PlaybackRateListener listener : playbackRateListeners) {
            PlayerController controller = (PlayerController) listener;
            synchronized (controller) {
                if (playbackParams == null) {
                    controller.setPlaybackSpeed(1.0f);
                    continue;
                }
                float speed = controller.playbackRate = playbackParams.speed;
                String id = "'" + controller.playerId + "'";
                String rate = String.valueOf(speed);
                ((ScriptInvoker) controller.bridge.target).invoke("'playbackRateChanged'", id, rate);
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(int i) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int i) {

    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        for (PlayerEventListener listener : eventListeners) {
            listener.onError(error);
        }
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {

    }

    /**
     * State changes arrive through this combined playWhenReady-and-state callback.
     * onPlaybackStateChanged does nothing.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        for (PlayerEventListener listener : eventListeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRenderedFirstFrame() {
        for (PlayerEventListener listener : eventListeners) {
            listener.onFirstFrame();
        }
    }

    @Override
    public void onRepeatModeChanged(int i) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean b) {

    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean b) {

    }

    @Override
    public void onSurfaceSizeChanged(int i, int i1) {

    }

    /**
     * Each timeline listener also gets the player's current manifest, which is null when the
     * loaded source has none.
     */
    @Override
    public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
        for (TimelineListener listener : timelineListeners) {
            listener.onTimelineUpdate(timeline, player.getCurrentManifest(), reason);
        }
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {

    }

    @Override
    public void onTracksChanged(@NonNull Tracks tracks) {

    }

    /**
     * The parameter is the whole VideoSize, not only a width, and is passed on unchanged.
     */
    @Override
    public void onVideoSizeChanged(@NonNull VideoSize width) {
        for (PlayerEventListener listener : eventListeners) {
            listener.onVideoSize(width);
        }
    }

    @Override
    public void onVolumeChanged(float volume) {

    }
}
