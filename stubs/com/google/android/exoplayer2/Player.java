// Stand-in for ExoPlayer 2 (not served by the registries this project reaches): only the members
// that the project calls. Playback is handed to android.media.MediaPlayer; the cache is a folder.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }

    interface AudioComponent {
        void setVolume(float volume);
    }

    void addListener(EventListener listener);

    AudioComponent getAudioComponent();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    long getDuration();

    long getCurrentPosition();

    void seekTo(long positionMs);

    void stop();

    void release();
}
