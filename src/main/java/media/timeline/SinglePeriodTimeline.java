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
    public final TimelineWindow getWindow(int i, TimelineWindow window, long j) {
        Object obj = TimelineWindow.SINGLE_WINDOW_UID;
        // Every duration and position is Long.MIN_VALUE + 1, the value adjustPendingPeriodPosition
        // treats as an unknown duration.
        window.set(this.mediaItem, null, -9223372036854775807L, -9223372036854775807L, -9223372036854775807L, false, true, null, 0L, -9223372036854775807L, 0, 0L);
        window.isPlaceholder = true;
        return window;
    }

    @Override
    public final int getWindowCount() {
        return 1;
    }

    @Override
    public final int getIndexOfPeriod(Object obj) {
        // Only the masking period uid, compared by identity, maps to index 0; anything else gives
        // -1.
        return obj == MaskingTimeline.MASKING_PERIOD_UID ? 0 : -1;
    }

    @Override
    public final TimelinePeriod getPeriod(int i, TimelinePeriod period, boolean z) {
        Object valueOf;
        int i2 = 0;
        // uid and id are filled only when requested; the index argument is ignored because there
        // is one period.
        if (z) {
            valueOf = Integer.valueOf(0);
        } else {
            valueOf = null;
        }
        Object obj = null;
        if (z) {
            obj = MaskingTimeline.MASKING_PERIOD_UID;
        }
        AdPlaybackState adPlaybackState = AdPlaybackState.NONE;
        period.set(valueOf, obj, i2, -9223372036854775807L, 0L, adPlaybackState, true);
        return period;
    }

    @Override
    public final Object getUidOfPeriod(int i) {
        return MaskingTimeline.MASKING_PERIOD_UID;
    }
}
