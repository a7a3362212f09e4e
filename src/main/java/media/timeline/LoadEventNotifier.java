/*
 * Carries one load event's fields, including an IOException and a cancel flag, to whichever
 * listener it is handed. accept chooses by eventType: 0 calls onLoadError on a
 * SourceEventListener, and any other value hands the fields to the
 * MediaSourceEventListener.EventDispatcher call. invoke ignores eventType and always passes the
 * same fields, with target read as an EventTime, to an AnalyticsListener.
 */
package media.timeline;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import drm.DrmEventDispatcher;

import java.io.IOException;

import listeners.ListenerCallback;
import listeners.ListenerEvent;

import util.Consumer;

public final class LoadEventNotifier implements Consumer, ListenerEvent, ListenerCallback {
    public final Object target;
    public final Object eventInfo;
    public final Object mediaLoadData;
    public final IOException error;
    public final boolean wasCanceled;
    public final int eventType;

    public LoadEventNotifier(Object target, Object eventInfo, Object mediaLoadData, IOException error, boolean wasCanceled, int eventType) {
        this.eventType = eventType;
        this.target = target;
        this.eventInfo = eventInfo;
        this.mediaLoadData = mediaLoadData;
        this.error = error;
        this.wasCanceled = wasCanceled;
    }

    @Override
    public final void accept(Object listener) {
        switch (this.eventType) {
            case 0:
                SourceEventListener sourceEventListener = (SourceEventListener) listener;
                // For type 0, target must be a DrmEventDispatcher, whose windowIndex and
                // mediaPeriodId become the first two arguments, and the two payloads must be
                // LoadInfo and PeriodInfo.
                sourceEventListener.onLoadError(((DrmEventDispatcher) this.target).windowIndex, ((DrmEventDispatcher) this.target).mediaPeriodId, (LoadInfo) this.eventInfo, (PeriodInfo) this.mediaLoadData, this.error, this.wasCanceled);
                return;
            default:
                MediaSourceEventListener mediaSourceEventListener = (MediaSourceEventListener) listener;
                MediaSourceEventListener.EventDispatcher.b((MediaSourceEventListener.EventDispatcher) this.target, (LoadEventInfo) this.eventInfo, (MediaLoadData) this.mediaLoadData, this.error, this.wasCanceled, mediaSourceEventListener);
                return;
        }
    }

    @Override
    public final void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        // target must be an EventTime here, so an instance built around a DrmEventDispatcher for
        // accept type 0 fails this cast.
        DefaultAnalyticsCollector.O((AnalyticsListener.EventTime) this.target, (LoadEventInfo) this.eventInfo, (MediaLoadData) this.mediaLoadData, this.error, this.wasCanceled, analyticsListener);
    }
}
