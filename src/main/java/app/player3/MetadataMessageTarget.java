/*
 * Handles a player message for one piece of external metadata. When the tracker taken from the
 * holder is ready, it fires the metadata unless that metadata is already recorded as fired.
 * Otherwise it marks the metadata as queued.
 */
package app.player3;

import androidx.media3.exoplayer.PlayerMessage;

import app.games.MultiCallback;

import com.jwplayer.pub.api.media.playlists.ExternalMetadata;

import tracking.ExternalMetadataTracker;
import tracking.MetadataState;

public final class MetadataMessageTarget implements PlayerMessage.Target {

    public final MultiCallback holder;
    public final ExternalMetadata metadata;

    public MetadataMessageTarget(MultiCallback holder, ExternalMetadata metadata) {
        this.holder = holder;
        this.metadata = metadata;
    }

    @Override
    public final void handleMessage(int messageType, Object payload) {
        // holder.target must be an ExternalMetadataTracker, or this cast throws.
        ExternalMetadataTracker tracker = (ExternalMetadataTracker) holder.target;

        if (tracker.ready) {
            // Prevents firing the same metadata twice. Metadata with no recorded state also
            // differs from FIRED, so it fires.
            if (tracker.states.get(metadata) != MetadataState.FIRED) {
                tracker.fire(metadata);
            }
        } else {
            tracker.states.put(metadata, MetadataState.QUEUED);
        }
    }
}
