/*
 * Reports exactly one window and one period around a single media item, and sets the placeholder
 * flag on the window. getIndexOfPeriod, getPeriod and getUidOfPeriod all use
 * MaskingTimeline.MASKING_PERIOD_UID as the period uid, which TimelineMaskingSource later swaps
 * for the child source's real uid.
 */
package media.timeline;

import common.AdPlaybackState;
import common.MediaItem;
import common.Timeline;
import common.TimelinePeriod;
import common.TimelineWindow;

// Placeholder timeline with a single window and a single period.
public final class SinglePeriodTimeline extends Timeline {
    public final MediaItem mediaItem;

    public SinglePeriodTimeline(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public final int getPeriodCount() {
        return 1;
    }

    @Override
    public final TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        // windowIndex and the projection argument are ignored, so every call refills the caller's
        // window the same way.
        window.set(this.mediaItem, null, -9223372036854775807L, -9223372036854775807L, -9223372036854775807L, false, true, null, 0L, -9223372036854775807L, 0, 0L);
        window.isPlaceholder = true;
        return window;
    }

    @Override
    public final int getWindowCount() {
        return 1;
    }

    @Override
    public final int getIndexOfPeriod(Object uid) {
        // This uses reference equality, so only the MASKING_PERIOD_UID object itself maps to index
        // 0. Any other uid, even one that is equal, gives -1.
        return uid == MaskingTimeline.MASKING_PERIOD_UID ? 0 : -1;
    }

    @Override
    public final TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds) {
        Object id;
        int windowIndex = 0;
        // With setIds false, both id and uid stay null. With it true, the id is Integer 0 and the
        // uid is the masking uid.
        if (setIds) {
            id = Integer.valueOf(0);
        } else {
            id = null;
        }
        Object uid = null;
        if (setIds) {
            uid = MaskingTimeline.MASKING_PERIOD_UID;
        }
        AdPlaybackState adPlaybackState = AdPlaybackState.NONE;
        period.set(id, uid, windowIndex, -9223372036854775807L, 0L, adPlaybackState, true);
        return period;
    }

    @Override
    public final Object getUidOfPeriod(int periodIndex) {
        // periodIndex is not checked, so every index yields the masking uid.
        return MaskingTimeline.MASKING_PERIOD_UID;
    }
}
