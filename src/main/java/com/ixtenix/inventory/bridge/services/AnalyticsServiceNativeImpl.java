/*
 * Turns an AdEvent into a BigQueryEvent and queues it on the BigQuery tracker of the EventTracker
 * it was given. The group id and event id are always passed on. Each optional field is copied only
 * when it is non-null. Whether the event uploads at once depends on the event's on-demand flag.
 */
package com.ixtenix.inventory.bridge.services;

import android.content.Context;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.tracker.EventTracker;
import com.ixtenix.inventory.api.core.AdEvent;
import com.ixtenix.inventory.api.o7.AnalyticsService;

public class AnalyticsServiceNativeImpl implements AnalyticsService {

    private Context context;
    private EventTracker eventTracker;

    public AnalyticsServiceNativeImpl(Context context, EventTracker eventTracker) {
        this.eventTracker = eventTracker;
        this.context = context;
    }

    @Override
    public void sendAdEvent(AdEvent AdEvent) {
        // The builder needs both ids up front; only the remaining fields are optional.
        BigQueryEvent.Builder builder = new BigQueryEvent.Builder(AdEvent.getAdEventGroupId(), AdEvent.getAdEventId());

        // Null fields are skipped, so each missing value stays as the builder leaves it by
        // default.
        if (AdEvent.getElapsedTime() != null) {
            builder.setElapsedTime(AdEvent.getElapsedTime());
        }
        if (AdEvent.getP1() != null) {
            builder.setP1(AdEvent.getP1());
        }
        if (AdEvent.getP2() != null) {
            builder.setP2(AdEvent.getP2());
        }
        if (AdEvent.getP3() != null) {
            builder.setP3(AdEvent.getP3());
        }
        if (AdEvent.getP4() != null) {
            builder.setP4(AdEvent.getP4());
        }
        if (AdEvent.getP5() != null) {
            builder.setP5(AdEvent.getP5());
        }
        if (AdEvent.getJsonData() != null) {
            builder.setCustomData(AdEvent.getJsonData());
        }

        // On-demand events are queued without immediate upload (false). All others upload at once
        // (true).
        final boolean immediateUpload = !(AdEvent.isOnDemand());
        // Building needs the Android context that was kept at construction.
        eventTracker.getBQTracker().addEvent(builder.build(context), immediateUpload);
    }
}
