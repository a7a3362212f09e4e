/*
 * Groups the link handler and the event and beacon tracker creators, each passed through
 * Objects.requireNonNull before it is stored.
 */
package elretec.callbacks;

import com.smaato.sdk.core.linkhandler.LinkHandler;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.video.vast.tracking.VastBeaconTrackerCreator;
import com.smaato.sdk.video.vast.tracking.VastEventTrackerCreator;

public final class TrackingConfig {
    public final LinkHandler linkHandler;
    public final VastEventTrackerCreator eventTrackerCreator;
    public final VastBeaconTrackerCreator beaconTrackerCreator;
    public final boolean ready;

    public TrackingConfig(LinkHandler linkHandler, VastEventTrackerCreator eventTrackerCreator, VastBeaconTrackerCreator beaconTrackerCreator) {
        this.linkHandler = Objects.requireNonNull(linkHandler);
        this.eventTrackerCreator = Objects.requireNonNull(eventTrackerCreator);
        this.beaconTrackerCreator = Objects.requireNonNull(beaconTrackerCreator);
        // The flag is set unconditionally after the three assignments, so every instance that
        // finishes construction reports ready as true.
        this.ready = true;
    }
}
