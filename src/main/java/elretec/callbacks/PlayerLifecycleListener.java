/*
 * Ties the video player to the hosting activity's lifecycle. An activity pause pauses the player,
 * and the call is skipped when no player was given. An activity resume does nothing, so playback
 * is not restarted here.
 */
package elretec.callbacks;

import com.smaato.sdk.core.mvvm.view.SmaatoSdkViewDelegate;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayer;

public final class PlayerLifecycleListener implements SmaatoSdkViewDelegate.VideoActivityLifecycleListener {
    public final VideoPlayer player;

    public PlayerLifecycleListener(VideoPlayer videoPlayer) {
        this.player = videoPlayer;
    }

    @Override
    public final void onActivityPause() {
        VideoPlayer videoPlayer = this.player;
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public final void onActivityResume() {
    }
}
