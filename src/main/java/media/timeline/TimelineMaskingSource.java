/*
 * Wraps a child MediaSource and reports a MaskingTimeline in its place until the child publishes
 * its own, so periods can be requested before the child is prepared. A period requested too early
 * is kept as pendingPeriod and only gets its child period when onChildSourceInfoRefreshed delivers
 * the first non-empty timeline. Period uids are translated both ways: canonicalizeMediaPeriodId
 * turns the child's uid into MASKING_PERIOD_UID, and createPeriod and the refresh turn it back.
 * timelineSet records whether the child has refreshed since preparation, prepareRequested whether
 * child preparation has started, and hasTimeline whether a child timeline has been wrapped.
 */
package media.timeline;

import android.util.Pair;

import common.MediaItem;
import common.Timeline;
import common.TimelinePeriod;
import common.TimelineWindow;

import core.UpdatedItemTimeline;

import upstream.Allocator;

import util.Assertions;

public final class TimelineMaskingSource extends BaseMediaSource {
    public final TimelineWindow window = new TimelineWindow();
    public final TimelinePeriod period = new TimelinePeriod();
    /**
     * True once a timeline from the child, initial or refreshed, has been wrapped; from then on,
     * new wraps keep the existing window and period uids.
     */
    public boolean hasTimeline;
    /**
     * A period created before timelineSet that is still waiting for its child period; only the
     * latest such period is kept.
     */
    public MaskingPeriod pendingPeriod;
    public final boolean singleWindow;
    public boolean timelineSet;
    public MaskingTimeline timeline;
    public boolean prepareRequested;

    public TimelineMaskingSource(MediaSource mediaSource, boolean useLazyPreparation) {
        super(mediaSource);
        // With lazy preparation on a single-window child, prepareSourceInternal skips child
        // preparation and createPeriod starts it instead.
        this.singleWindow = useLazyPreparation && mediaSource.isSingleWindow();
        Timeline initialTimeline = mediaSource.getInitialTimeline();
        if (initialTimeline != null) {
            // Null uids mean no uid mapping applies, since every translation checks the stored
            // period uid for null first.
            this.timeline = new MaskingTimeline(initialTimeline, null, null);
            this.hasTimeline = true;
            return;
        }
        MediaItem mediaItem = mediaSource.getMediaItem();
        // Without an initial timeline, the single-period timeline and the masking uids are exposed
        // until the child refreshes.
        this.timeline = new MaskingTimeline(new SinglePeriodTimeline(mediaItem), TimelineWindow.SINGLE_WINDOW_UID, MaskingTimeline.MASKING_PERIOD_UID);
    }

    @Override
    public final void prepareSourceInternal() {
        if (!this.singleWindow) {
            this.prepareRequested = true;
            prepareChildSource(null, this.mediaSource);
        }
    }

    @Override
    public final void releasePeriod(MediaPeriod mediaPeriod) {
        MaskingPeriod maskingPeriod = (MaskingPeriod) mediaPeriod;
        // A period that is still pending has no child period yet, so only the pending reference is
        // dropped.
        if (maskingPeriod.mediaPeriod != null) {
            MediaSource mediaSource = maskingPeriod.mediaSource;
            mediaSource.getClass();
            mediaSource.releasePeriod(maskingPeriod.mediaPeriod);
        }
        if (mediaPeriod == this.pendingPeriod) {
            this.pendingPeriod = null;
        }
    }

    @Override
    public final void releaseSourceInternal() {
        // Clearing these flags makes the next preparation start the child again and handle its
        // first refresh as new. The wrapped timeline and hasTimeline are kept.
        this.timelineSet = false;
        this.prepareRequested = false;
        super.releaseSourceInternal();
    }

    @Override
    public final void updateMediaItem(MediaItem mediaItem) {
        MaskingTimeline maskingTimeline;
        // This keeps the current inner timeline and its uids but swaps in the new item. Before any
        // child timeline, a fresh single-period timeline is built instead. The child is updated
        // afterwards.
        if (this.hasTimeline) {
            MaskingTimeline previousTimeline = this.timeline;
            maskingTimeline = new MaskingTimeline(new UpdatedItemTimeline(this.timeline.timeline, mediaItem), previousTimeline.windowUid, previousTimeline.periodUid);
        } else {
            maskingTimeline = new MaskingTimeline(new SinglePeriodTimeline(mediaItem), TimelineWindow.SINGLE_WINDOW_UID, MaskingTimeline.MASKING_PERIOD_UID);
        }
        this.timeline = maskingTimeline;
        this.mediaSource.updateMediaItem(mediaItem);
    }

    @Override
    public final void maybeThrowSourceInfoRefreshError() {
    }

    @Override
    public final MediaPeriodId canonicalizeMediaPeriodId(MediaPeriodId mediaPeriodId) {
        Object periodUid = mediaPeriodId.periodUid;
        Object childPeriodUid = this.timeline.periodUid;
        // Example: if the stored child period uid is P, an id carrying P is rewritten to
        // MASKING_PERIOD_UID, and any other uid is kept as is.
        if (childPeriodUid != null && childPeriodUid.equals(periodUid)) {
            periodUid = MaskingTimeline.MASKING_PERIOD_UID;
        }
        return mediaPeriodId.copyWithPeriodUid(periodUid);
    }

    @Override
    public final MaskingPeriod createPeriod(MediaPeriodId mediaPeriodId, Allocator allocator, long startPositionUs) {
        MaskingPeriod maskingPeriod = new MaskingPeriod(mediaPeriodId, allocator, startPositionUs);
        // The period is freshly built, so this only confirms that its source starts unset before
        // this source's child is attached.
        Assertions.checkState(maskingPeriod.mediaSource == null);
        MediaSource mediaSource = maskingPeriod.mediaSource = this.mediaSource;
        if (this.timelineSet) {
            Object periodUid = mediaPeriodId.periodUid;
            Object childPeriodUid = this.timeline.periodUid;
            // This reverses canonicalizeMediaPeriodId: the masking uid becomes the child's real
            // uid before the child period is created.
            if (childPeriodUid != null && periodUid.equals(MaskingTimeline.MASKING_PERIOD_UID)) {
                periodUid = childPeriodUid;
            }
            maskingPeriod.createPeriod(mediaPeriodId.copyWithPeriodUid(periodUid));
        } else {
            this.pendingPeriod = maskingPeriod;
            // Child preparation starts at most once per preparation cycle; later early periods
            // only replace pendingPeriod.
            if (!this.prepareRequested) {
                this.prepareRequested = true;
                prepareChildSource(null, mediaSource);
            }
        }
        return maskingPeriod;
    }

    public final boolean adjustPendingPeriodPosition(long positionUs) {
        MaskingPeriod maskingPeriod = this.pendingPeriod;
        // pendingPeriod must be set. If its uid is absent from the current timeline, no override
        // is written and false is returned.
        int index = this.timeline.getIndexOfPeriod(maskingPeriod.id.periodUid);
        if (index == -1) {
            return false;
        }
        TimelinePeriod timelinePeriod = this.period;
        this.timeline.getPeriod(index, timelinePeriod, false);
        // Example: duration 10,000,000 and position 12,000,000 give 9,999,999; an unknown duration
        // keeps the position.
        long durationUs = timelinePeriod.durationUs;
        // Keep the position inside the period when its duration is known.
        maskingPeriod.preparePositionOverrideUs = durationUs != -9223372036854775807L && positionUs >= durationUs ? Math.max(0L, durationUs - 1L) : positionUs;
        return true;
    }

    @Override
    public final void onChildSourceInfoRefreshed(Timeline timeline) {
        MediaPeriodId mediaPeriodId;
        if (this.timelineSet) {
            MaskingTimeline previousTimeline = this.timeline;
            // Later refreshes only rewrap the new timeline with the uids already chosen and clamp
            // the pending position again. This branch creates no period.
            this.timeline = new MaskingTimeline(timeline, previousTimeline.windowUid, previousTimeline.periodUid);
            MaskingPeriod pending = this.pendingPeriod;
            if (pending != null) {
                adjustPendingPeriodPosition(pending.preparePositionOverrideUs);
            }
            mediaPeriodId = null;
        } else if (timeline.isEmpty()) {
            MaskingTimeline maskingTimeline;
            if (this.hasTimeline) {
                MaskingTimeline previousTimeline = this.timeline;
                maskingTimeline = new MaskingTimeline(timeline, previousTimeline.windowUid, previousTimeline.periodUid);
            } else {
                maskingTimeline = new MaskingTimeline(timeline, TimelineWindow.SINGLE_WINDOW_UID, MaskingTimeline.MASKING_PERIOD_UID);
            }
            this.timeline = maskingTimeline;
            mediaPeriodId = null;
        } else {
            TimelineWindow timelineWindow = this.window;
            timeline.getWindow(0, timelineWindow);
            // These values are copied to locals because the shared window object is overwritten by
            // the getWindow call further down.
            long defaultPositionUs = timelineWindow.defaultPositionUs;
            Object windowUid = timelineWindow.uid;
            MaskingPeriod pending = this.pendingPeriod;
            long requestedPositionUs;
            if (pending != null) {
                Timeline previousTimeline = this.timeline;
                Object pendingUid = pending.id.periodUid;
                TimelinePeriod timelinePeriod = this.period;
                previousTimeline.getPeriodByUid(pendingUid, timelinePeriod);
                // The pending period's start becomes a window position by adding its offset within
                // the masking timeline; for example, an offset of 0 and a prepare position of 5000
                // give 5000.
                requestedPositionUs = timelinePeriod.positionInWindowUs + pending.preparePositionUs;
                this.timeline.getWindow(0, timelineWindow, 0L);
                // A position equal to the masking default means none was explicitly requested.
                if (requestedPositionUs == timelineWindow.defaultPositionUs) {
                    requestedPositionUs = defaultPositionUs;
                }
            } else {
                requestedPositionUs = defaultPositionUs;
            }
            // Resolves window 0 at the chosen position into the child's period uid and the
            // position within that period.
            Pair pair = timeline.getPeriodPositionUs(this.window, this.period, 0, requestedPositionUs);
            Object periodUid = pair.first;
            long positionUs = (Long) pair.second;
            MaskingTimeline maskingTimeline;
            if (this.hasTimeline) {
                MaskingTimeline previousTimeline = this.timeline;
                maskingTimeline = new MaskingTimeline(timeline, previousTimeline.windowUid, previousTimeline.periodUid);
            } else {
                // On first adoption the masking uids take the child's window uid and resolved
                // period uid, so MASKING_PERIOD_UID now maps to that period.
                maskingTimeline = new MaskingTimeline(timeline, windowUid, periodUid);
            }
            this.timeline = maskingTimeline;
            MaskingPeriod pendingAfterUpdate = this.pendingPeriod;
            if (pendingAfterUpdate != null && adjustPendingPeriodPosition(positionUs)) {
                MediaPeriodId pendingId = pendingAfterUpdate.id;
                Object pendingUid = pendingId.periodUid;
                // The pending id gets the child's uid only when it still carries the masking uid.
                mediaPeriodId = pendingId.copyWithPeriodUid(this.timeline.periodUid != null && pendingUid.equals(MaskingTimeline.MASKING_PERIOD_UID) ? this.timeline.periodUid : pendingUid);
            } else {
                mediaPeriodId = null;
            }
        }
        this.hasTimeline = true;
        this.timelineSet = true;
        // Listeners see the new timeline before the pending child period is created.
        refreshSourceInfo(this.timeline);
        if (mediaPeriodId != null) {
            MaskingPeriod pending = this.pendingPeriod;
            pending.getClass();
            pending.createPeriod(mediaPeriodId);
        }
    }
}
