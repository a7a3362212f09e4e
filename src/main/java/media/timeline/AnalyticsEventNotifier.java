/*
 * Packs one event's arguments into fields so a single object can serve as a request task, a
 * listener event and a consumer. eventType is fixed at construction and picks the branch in invoke
 * and accept, while run ignores it. The field names do not limit what the fields hold: the
 * AdRequest constructor stores the request, loader and map in eventTime, payload1 and payload2.
 * Each method casts the fields to the types its branch expects, so an instance must be built with
 * arguments that match the method it will be handed to.
 */
package media.timeline;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import core.LoadListener;

import drm.DrmEventDispatcher;

import java.util.Date;
import java.util.Map;

import listeners.ListenerCallback;
import listeners.ListenerEvent;

import loader.AdLoader;

import request.AdRequest;
import request.RequestTask;

import session.AdSession;

import timing.LoadTiming;

import util.Consumer;

public final class AnalyticsEventNotifier implements Consumer, RequestTask, ListenerEvent, ListenerCallback {
    public final Object eventTime;
    public final Object payload1;
    public final int windowIndex;
    public final Object payload2;
    public final int eventType;

    @Override
    public final void run() {
        // run starts one ad load in three steps. It stores the request in the static session,
        // stamps the session's load start with the current wall-clock milliseconds, then calls the
        // loader with the index, the request, the map and a new LoadListener built from the same
        // index and 10.
        AdSession session = tv.superawesome.sdk.publisher.a_2.b;
        AdRequest adRequest = session.request = (AdRequest) this.eventTime;
        long time = new Date().getTime();
        LoadTiming timing = session.timing;
        // getClass() makes a null timing throw before startTime is written.
        timing.getClass();
        timing.startTime = time;
        int index = this.windowIndex;
        LoadListener loadListener = new LoadListener(index, 10);
        ((AdLoader) this.payload1).load(index, adRequest, (Map) this.payload2, loadListener);
    }

    @Override
    public final void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        switch (this.eventType) {
            case 2:
                // eventType 2 comes from the position constructor and passes the old and new
                // positions, with windowIndex holding the reason. Every other type takes the
                // load-data call below.
                DefaultAnalyticsCollector.P((AnalyticsListener.EventTime) this.eventTime, this.windowIndex, (androidx.media3.common.V_2) this.payload1, (androidx.media3.common.V_2) this.payload2, analyticsListener);
                return;
            default:
                DefaultAnalyticsCollector.p((AnalyticsListener.EventTime) this.eventTime, (LoadEventInfo) this.payload1, (MediaLoadData) this.payload2, this.windowIndex, analyticsListener);
                return;
        }
    }

    @Override
    public final void accept(Object listener) {
        switch (eventType) {
            case 0:
                SourceEventListener sourceEventListener = (SourceEventListener) listener;
                // For type 0, the window index and period id come from the DrmEventDispatcher in
                // eventTime, while the windowIndex field travels as the last argument.
                sourceEventListener.onLoadStarted(((DrmEventDispatcher) eventTime).windowIndex, ((DrmEventDispatcher) eventTime).mediaPeriodId, (LoadInfo) payload1, (PeriodInfo) payload2, windowIndex);
                return;
            default:
                MediaSourceEventListener.EventDispatcher.c((MediaSourceEventListener.EventDispatcher) this.eventTime, (LoadEventInfo) this.payload1, (MediaLoadData) this.payload2, this.windowIndex, (MediaSourceEventListener) listener);
                return;
        }
    }

    public AnalyticsEventNotifier(AdRequest adRequest, AdLoader adLoader, int loadIndex, Map map) {
        this.eventType = 1;
        this.eventTime = adRequest;
        this.payload1 = adLoader;
        this.windowIndex = loadIndex;
        this.payload2 = map;
    }

    public AnalyticsEventNotifier(AnalyticsListener.EventTime eventTime, androidx.media3.common.V_2 oldPosition, androidx.media3.common.V_2 newPosition, int reason) {
        this.eventType = 2;
        this.eventTime = eventTime;
        this.windowIndex = reason;
        this.payload1 = oldPosition;
        this.payload2 = newPosition;
    }

    /**
     * General form; eventType is set directly.
     */
    public AnalyticsEventNotifier(Object eventTime, int windowIndex, Object payload1, Object payload2, int eventType) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.windowIndex = windowIndex;
        this.payload1 = payload1;
        this.payload2 = payload2;
    }
}
