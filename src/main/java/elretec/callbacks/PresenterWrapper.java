/*
 * Adapts a presenter to PresenterHost; consumers cast the host back to this class to reach
 * presenter, so any other host fails that cast.
 */
package elretec.callbacks;

import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerPresenter;

public final class PresenterWrapper implements PresenterHost {
    public final VastVideoPlayerPresenter presenter;

    public PresenterWrapper(VastVideoPlayerPresenter presenter) {
        this.presenter = presenter;
    }
}
