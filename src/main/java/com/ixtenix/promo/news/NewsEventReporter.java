/*
 * Turns news UI and grid-data callbacks into analytics events, each gated by whether its event
 * group is active on the tracker. Each event method checks its group on the caller's thread, then
 * builds and adds the event as a task on the shared single-worker executor, so serializing
 * creative data to JSON happens off the caller's thread. Subclasses supply the news type through
 * getNewsType, which goes into P5 of every main-group event. The tracker, application context and
 * grid data proxy come in through setters, and the tracker must be set before any event method
 * runs because the group check uses it immediately.
 */
package com.ixtenix.promo.news;

import android.content.Context;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.concurrency.O7Dispatchers;
import com.ixtenix.funnetworks.util.Logger;

import java.util.Date;

import org.json.JSONObject;

public abstract class NewsEventReporter implements OnNewsDataParser {
    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected static final String BQ_EVENT_GID_PROMO_MAIN = "promo-main";
    protected static final String BQ_EVENT_GID_PROMO_ERROR = "promo-error";
    protected static final String BQ_EVENT_GID_PROMO_ERROR_DETAILS = "promo-error-details";

    protected BigQueryTracker bigQueryTracker;

    protected Context context;

    protected String lastShowSkipReason;

    private NewsGridDataProxy newsGridDataProxy;

    /**
     * Delegates straight to the tracker, so setBigQueryTracker must have been called first.
     */
    public boolean areNewsEventsActive(String groupId) {
        return bigQueryTracker.isGroupActive(groupId);
    }

    /**
     * The builder takes the group first and the event id second, the reverse of this method's
     * parameter order.
     */
    protected BigQueryEvent.Builder createPromoBuilder(String eventId, String groupId) {
        return new BigQueryEvent.Builder(groupId, eventId);
    }

    protected abstract String getNewsType();

    /**
     * Returns the proxy's time as it stands: null before any grid has loaded, and the epoch (0 ms)
     * after the proxy clears bad data.
     */
    protected Date getDataTime() {
        return newsGridDataProxy.getDataTime();
    }

    /**
     * The NewsContext parameter shadows the Android context field, which is why the build call
     * below qualifies it with NewsEventReporter.this. P4 records validity as 1 or 0.
     */
    public void onCreativeClick(NewsContext context, NewsCreativeHandler handler, boolean isValidClick) {
        Logger.debug(TAG, "onCreativeClick: '%s' --- '%s' --- '%s'", context, handler, isValidClick);
        if (!areNewsEventsActive(BQ_EVENT_GID_PROMO_MAIN)) {
            return;
        }
        O7Dispatchers.singleWorker().execute(() -> {
            final BigQueryEvent event = createPromoBuilder("creative-click", BQ_EVENT_GID_PROMO_MAIN)
                    .setP4(isValidClick ? 1L : 0L)
                    .setP5(getNewsType())
                    .setCustomData(handler.getCreativeData().toJson().toString())
                    .build(NewsEventReporter.this.context);
            bigQueryTracker.addEvent(event);
        });
    }

    public void onCreativeShow(NewsContext context, NewsCreativeHandler handler, boolean isValidShow) {
        Logger.debug(TAG, "onCreativeShow: '%s' --- '%s' --- '%s'", context, handler, isValidShow);
        if (!areNewsEventsActive(BQ_EVENT_GID_PROMO_MAIN)) {
            return;
        }
        O7Dispatchers.singleWorker().execute(() -> {
            final BigQueryEvent event = createPromoBuilder("creative-show", BQ_EVENT_GID_PROMO_MAIN)
                    .setP4(isValidShow ? 1L : 0L)
                    .setP5(getNewsType())
                    .setCustomData(handler.getCreativeData().toJson().toString())
                    .build(NewsEventReporter.this.context);
            bigQueryTracker.addEvent(event);
        });
    }

    /**
     * Both this group and the details group must be active for anything to be sent. If promo-error
     * is inactive, the early return also skips sendErrorDetailsEvents, even when
     * promo-error-details is active.
     */
    public void onDataContentError(String error, String details) {
        Logger.debug(TAG, "onDataContentError: '%s'", error);
        if (!areNewsEventsActive(BQ_EVENT_GID_PROMO_ERROR)) {
            return;
        }
        O7Dispatchers.singleWorker().execute(() -> {
            final BigQueryEvent event = createPromoBuilder("data-content-error", BQ_EVENT_GID_PROMO_ERROR)
                    .setP1(error)
                    .setP2(details)
                    .build(context);
            bigQueryTracker.addEvent(event);
        });
        sendErrorDetailsEvents("data-content-error", error, details);
    }

    public void onNewsClose(NewsContext context, boolean isValidClose) {
        Logger.debug(TAG, "onNewsClose: '%s' --- '%s'", context, isValidClose);
        if (!areNewsEventsActive(BQ_EVENT_GID_PROMO_MAIN)) {
            return;
        }
        O7Dispatchers.singleWorker().execute(() -> {
            final BigQueryEvent event = createPromoBuilder("close", BQ_EVENT_GID_PROMO_MAIN)
                    .setP4(isValidClose ? 1L : 0L)
                    .setP5(getNewsType())
                    .setCustomData(context.getData().toJson().toString())
                    .build(NewsEventReporter.this.context);
            bigQueryTracker.addEvent(event);
        });
    }

    public void onNewsOpen(NewsContext context, boolean isValidOpen) {
        Logger.debug(TAG, "onNewsOpen: '%s' --- '%s'", context, isValidOpen);
        if (!areNewsEventsActive(BQ_EVENT_GID_PROMO_MAIN)) {
            return;
        }
        O7Dispatchers.singleWorker().execute(() -> {
            final BigQueryEvent event = createPromoBuilder("open", BQ_EVENT_GID_PROMO_MAIN)
                    .setP4(isValidOpen ? 1L : 0L)
                    .setP5(getNewsType())
                    .setCustomData(context.getData().toJson().toString())
                    .build(NewsEventReporter.this.context);
            bigQueryTracker.addEvent(event);
        });
    }

    /**
     * Reports parse failures as data-content-error with error "parse-error" and the exception
     * message as details. The rejected JSON itself is not sent, and the message may be null.
     */
    @Override
    public void onNewsParseError(JSONObject data, Exception ex) {
        onDataContentError("parse-error", ex.getMessage());
    }

    /**
     * Unlike the other main-group events, this one carries the placement id in P2 and has no P4
     * validity flag.
     */
    public void onNewsReady(NewsData data, String placementId) {
        Logger.debug(TAG, "onNewsReady: '%s'", data);
        if (!areNewsEventsActive(BQ_EVENT_GID_PROMO_MAIN)) {
            return;
        }
        O7Dispatchers.singleWorker().execute(() -> {
            final BigQueryEvent event = createPromoBuilder("show-ready", BQ_EVENT_GID_PROMO_MAIN)
                    .setP2(placementId)
                    .setP5(getNewsType())
                    .setCustomData(data.toJson().toString())
                    .build(context);
            bigQueryTracker.addEvent(event);
        });
    }

    /**
     * Runs on its own group check, separately from the caller's. The grid data is read when the
     * worker task runs, not when this is called, so it reflects whatever the proxy holds at that
     * moment. Custom data is left unset when the proxy has no grid.
     */
    public void sendErrorDetailsEvents(String eventId, String p1, String p2) {
        if (!areNewsEventsActive(BQ_EVENT_GID_PROMO_ERROR_DETAILS)) {
            return;
        }

        Logger.debug(TAG, "Sending error details events");

        O7Dispatchers.singleWorker().execute(() -> {
            final BigQueryEvent.Builder builder = createPromoBuilder(eventId, BQ_EVENT_GID_PROMO_ERROR_DETAILS)
                    .setP1(p1)
                    .setP2(p2);
            final Object gridData = newsGridDataProxy.getData();
            if (gridData != null) {
                builder.setCustomData(gridData.toString());
            }
            final BigQueryEvent event = builder.build(context);
            bigQueryTracker.addEvent(event);
        });
    }

    public void setBigQueryTracker(BigQueryTracker bigQueryTracker) {
        this.bigQueryTracker = bigQueryTracker;
    }

    /**
     * Keeps only the application context, so the reporter never holds on to an Activity. The
     * argument must not be null.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNewsGridDataProxy(NewsGridDataProxy newsGridDataProxy) {
        this.newsGridDataProxy = newsGridDataProxy;
    }

}
