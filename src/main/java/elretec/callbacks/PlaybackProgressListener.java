/*
 * Polls the playback position on each doAction call and forwards it to model.a only when it
 * differs from the last value kept in model.h, which it updates first. For example, two polls that
 * both read 1500 ms produce a single model.a(1500) call.
 */
package elretec.callbacks;

import com.smaato.sdk.video.utils.RepeatableAction;
import com.smaato.sdk.video.vast.vastplayer.d_2;

public final class PlaybackProgressListener implements RepeatableAction.Listener {
    public final d_2 model;

    public PlaybackProgressListener(d_2 model) {
        this.model = model;
    }

    @Override
    public final void doAction() {
        d_2 model = this.model;
        long currentPositionMillis = model.a.getCurrentPositionMillis();
        // Only report progress when the playback position has moved.
        if (currentPositionMillis != model.h) {
            model.h = currentPositionMillis;
            model.a(currentPositionMillis);
        }
    }
}
