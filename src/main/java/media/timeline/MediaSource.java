/*
 * Describes a source that creates and releases media periods using an allocator. It also exposes
 * its media item, an optional initial timeline and a single-window flag.
 */
package media.timeline;

import common.MediaItem;
import common.Timeline;

import upstream.Allocator;

public interface MediaSource {
    MediaPeriod createPeriod(MediaPeriodId mediaPeriodId, Allocator allocator, long startPositionUs);

    Timeline getInitialTimeline();

    MediaItem getMediaItem();

    boolean isSingleWindow();

    void maybeThrowSourceInfoRefreshError();

    void releasePeriod(MediaPeriod mediaPeriod);

    void updateMediaItem(MediaItem mediaItem);
}
