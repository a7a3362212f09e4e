/*
 * Sends promo analytics events to a BigQuery tracker for app start, pause, resume, first scene and
 * a missing data timestamp. Each report first asks the tracker whether its event group is active
 * and returns quietly if not. Otherwise it builds an event stamped with the grid timestamp and
 * adds it to the tracker. Every path uses the context and the tracker, so both setters must be
 * called before init or any on* method.
 */
package com.ixtenix.promo.news;

import android.content.Context;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.Logger;

public class GridDataEventReporter {

    /**
     * Group id for data-quality events; only onMissingDataTimestampError uses it.
     */
    protected static final String BQ_EVENT_GID_PROMO_DATA = "promo-data";
    protected final String TAG = getClass().getSimpleName();
    /**
     * Group id for the lifecycle events: app-main, app-pause, app-resume and app-scene.
     */
    protected static final String BQ_EVENT_GID_PROMO_UNITY = "promo-unity";

    private Context context;
    private BigQueryTracker bigQueryTracker;

    public void init() {
        Logger.debug(TAG, "init");
        onAppInit();
    }

    protected boolean areNewsEventsActive(final String bqGroup) {
        return bigQueryTracker.isGroupActive(bqGroup);
    }

    protected BigQueryEvent.Builder createPromoBuilder(final String bqName, final String bqGid) {
        BigQueryEvent.Builder builder = new BigQueryEvent.Builder(bqGid, bqName);

        // Elapsed time is set only when the grid timestamp is known; otherwise the event is built
        // without it.
        if (getDataTimestamp() != null) {
            builder.setElapsedTime(getDataTimestamp());
        }

        return builder;
    }

    /**
     * Reads the grid timestamp through GridManager with the stored context; createPromoBuilder
     * treats null as absent.
     */
    protected Long getDataTimestamp() {
        return GridManager.getGts(context);
    }

    protected void onAppInit() {
        Logger.debug(TAG, "onAppInit()");

        if (! areNewsEventsActive(BQ_EVENT_GID_PROMO_UNITY)) {
            return;
        }

        BigQueryEvent event = createPromoBuilder("app-main", BQ_EVENT_GID_PROMO_UNITY).build(context);
        bigQueryTracker.addEvent(event, false);
    }

    public void onAppPause(boolean wasFocused) {
        Logger.debug(TAG, "onAppPause()");

        if (! areNewsEventsActive(BQ_EVENT_GID_PROMO_UNITY)) {
            return;
        }

        // The focus flag travels as p3: 1 when the app was focused at pause, 0 otherwise.
        BigQueryEvent event = createPromoBuilder("app-pause", BQ_EVENT_GID_PROMO_UNITY)
                .setP3(wasFocused ? 1L : 0L)
                .build(context);
        bigQueryTracker.addEvent(event, false);
    }

    public void onAppResume() {
        Logger.debug(TAG, "onAppResume()");

        if (! areNewsEventsActive(BQ_EVENT_GID_PROMO_UNITY)) {
            return;
        }

        BigQueryEvent event = createPromoBuilder("app-resume", BQ_EVENT_GID_PROMO_UNITY).build(context);
        bigQueryTracker.addEvent(event, false);
    }

    public void onFirstSceneInit() {
        Logger.debug(TAG, "onFirstSceneInit()");

        if (! areNewsEventsActive(BQ_EVENT_GID_PROMO_UNITY)) {
            return;
        }

        BigQueryEvent event = createPromoBuilder("app-scene", BQ_EVENT_GID_PROMO_UNITY).build(context);
        bigQueryTracker.addEvent(event, false);
    }

    public void onMissingDataTimestampError() {
        Logger.warning(TAG, "onMissingDataTimestampError()");

        if (! areNewsEventsActive(BQ_EVENT_GID_PROMO_DATA)) {
            return;
        }

        BigQueryEvent event = createPromoBuilder("data-ts-missing", BQ_EVENT_GID_PROMO_DATA).build(context);
        bigQueryTracker.addEvent(event, false);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setBigQueryTracker(BigQueryTracker bigQueryTracker) {
        this.bigQueryTracker = bigQueryTracker;
    }
}
