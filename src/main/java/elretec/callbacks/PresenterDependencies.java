/*
 * Bundles the four collaborators a video player presenter is built from: the player context,
 * factories for companion and icon presenters, and the state machine factory. Each argument is
 * passed through Objects.requireNonNull in the constructor before it is stored. All fields are
 * final, so an instance holds the same four references for its whole life.
 */
package elretec.callbacks;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.video.vast.vastplayer.VastVideoPlayerStateMachineFactory;
import com.smaato.sdk.video.vast.widget.companion.CompanionPresenterFactory;
import com.smaato.sdk.video.vast.widget.icon.IconPresenterFactory;

public final class PresenterDependencies {

    public final PlayerContext playerContext;

    public final CompanionPresenterFactory companionPresenterFactory;

    public final IconPresenterFactory iconPresenterFactory;

    public final VastVideoPlayerStateMachineFactory stateMachineFactory;

    public PresenterDependencies(PlayerContext playerContext, CompanionPresenterFactory companionPresenterFactory, IconPresenterFactory iconPresenterFactory, VastVideoPlayerStateMachineFactory vastVideoPlayerStateMachineFactory) {
        this.playerContext = Objects.requireNonNull(playerContext);
        this.companionPresenterFactory = Objects.requireNonNull(companionPresenterFactory);
        this.iconPresenterFactory = Objects.requireNonNull(iconPresenterFactory);
        this.stateMachineFactory = Objects.requireNonNull(vastVideoPlayerStateMachineFactory);
    }
}
