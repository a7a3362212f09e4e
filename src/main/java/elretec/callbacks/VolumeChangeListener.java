/*
 * Turns a volume change into a mute flag and passes it, through MuteStateConsumer kinds 1 and 2,
 * to the VideoPlayerView taken from model.g when present and to model.e.
 */
package elretec.callbacks;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayer;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayerView;
import com.smaato.sdk.video.vast.vastplayer.d_2;
import consumers.MuteStateConsumer;

public final class VolumeChangeListener implements VideoPlayer.OnVolumeChangeListener {
    public final d_2 model;

    public VolumeChangeListener(d_2 model) {
        this.model = model;
    }

    @Override
    public final void onVolumeChanged(float volume) {
        d_2 model = this.model;
        boolean muted = false;
        // Only an exact 0.0 counts as muted; 0.01 leaves muted false.
        if (volume == 0.0f) {
            muted = true;
        }
        Objects.onNotNull((VideoPlayerView) model.g.get(), new MuteStateConsumer(muted, 1));
        Objects.onNotNull(model.e, new MuteStateConsumer(muted, 2));
    }
}
