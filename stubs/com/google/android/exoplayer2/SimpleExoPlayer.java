// Stand-in for ExoPlayer 2 (not served by the registries this project reaches): only the members
// that the project calls. Playback is handed to android.media.MediaPlayer; the cache is a folder.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A player over MediaPlayer: prepare() loads the source, READY when prepared, ENDED at the end. */
public class SimpleExoPlayer implements ExoPlayer, Player.AudioComponent {
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady;
    private boolean prepared;
    private long pendingSeekMs = -1;
    private float volume = 1f;

    SimpleExoPlayer(Context context) {
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public AudioComponent getAudioComponent() {
        return this;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    /**
     * Unlike ExoPlayer, where resetPosition and resetState decide whether position and state are
     * reset, this stub ignores both, so a seek pending from before survives a new prepare.
     */
    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        release();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(volume, volume);
        if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setOnVideoSizeChangedListener((mp, w, h) -> {
            // Rotation and pixel ratio are fixed at 0 and 1 in this stub, whereas ExoPlayer
            // reports the stream's own values.
            for (VideoListener l : videoListeners) l.onVideoSizeChanged(w, h, 0, 1f);
        });
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeekMs >= 0) mp.seekTo((int) pendingSeekMs);
            pendingSeekMs = -1;
            if (playWhenReady) mp.start();
            notifyState(STATE_READY);
        });
        mediaPlayer.setOnCompletionListener(mp -> notifyState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            ExoPlaybackException error = new ExoPlaybackException("MediaPlayer error " + what + "/" + extra);
            for (EventListener l : listeners) l.onPlayerError(error);
            return true;
        });
        try {
            mediaPlayer.setDataSource(mediaSource.getPlaybackUri());
            notifyState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ExoPlaybackException error = new ExoPlaybackException(String.valueOf(e.getMessage()));
            for (EventListener l : listeners) l.onPlayerError(error);
        }
    }

    private void notifyState(int state) {
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer == null || !prepared) return;
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            notifyState(STATE_READY);
        } else if (!playWhenReady && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public long getDuration() {
        // An unknown duration gives 0 here, whereas ExoPlayer gives C.TIME_UNSET.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long positionMs) {
        if (mediaPlayer != null && prepared) mediaPlayer.seekTo((int) positionMs);
        else pendingSeekMs = positionMs;
    }

    /**
     * This stub reports no state change, unlike ExoPlayer, which moves to STATE_IDLE and tells its
     * listeners.
     */
    @Override
    public void stop() {
        if (mediaPlayer != null && prepared) mediaPlayer.stop();
        prepared = false;
    }

    @Override
    public void release() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
    }
}
