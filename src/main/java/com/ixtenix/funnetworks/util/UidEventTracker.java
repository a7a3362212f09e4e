/*
 * Buffers analytics events in the "uid" group in a static list and hands them to a BigQueryTracker
 * in one batch. The logEvent overloads only build and queue an event; they skip empty p1, p2 or
 * custom data and turn a Throwable into its stack-trace text. logSetUidEvent adds one more event,
 * but only when others are already queued, and then flushes. If the tracker passed in is null, the
 * events stay queued for a later flush.
 */
package com.ixtenix.funnetworks.util;

import android.content.Context;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;

import java.util.ArrayList;

import org.springframework.util.StringUtils;

public class UidEventTracker {

    private final static String GROUP_ID = "uid";

    /**
     * Shared by every caller; events build up here until a flush with a non-null tracker.
     */
    private static ArrayList<BigQueryEvent> events = new ArrayList<>();

    public static void logEvent(Context activity, String actionType,
                                String p1, String p2) {
        logEvent(activity, actionType, p1, p2, (String) null);
    }

    public static void logEvent(Context activity, String actionType,
                                String p1, String p2, String customData) {
        final BigQueryEvent.Builder eventBuilder = new BigQueryEvent.Builder(
                GROUP_ID, actionType);
        // hasText rejects null, empty and whitespace-only strings, so such values are left unset.
        if (StringUtils.hasText(p1)) {
            eventBuilder.setP1(p1);
        }
        if (StringUtils.hasText(p2)) {
            eventBuilder.setP2(p2);
        }
        if (StringUtils.hasText(customData)) {
            eventBuilder.setCustomData(customData);
        }

        events.add(eventBuilder.build(activity));
    }

    public static void logEvent(Context activity, String actionType,
                                String p1, String p2, Throwable error) {
        // A null error passes null on, so no custom data is attached.
        String message = error != null ? TopExceptionHandler
                .getStackTraceAsString(true, error) : null;
        logEvent(activity, actionType, p1, p2, message);
    }

    public static void logEvent(Context activity, String actionType,
                                Throwable error) {
        logEvent(activity, actionType, null, null, error);
    }

    public static void logSetUidEvent(Context activity, String actionType,
                                      String p1, BigQueryTracker bqTracker) {
        // With an empty queue no event is logged for this action, and the flush below has nothing
        // to send.
        if (!events.isEmpty()) {
            logEvent(activity, actionType, p1, null);
        }
        sendEventsToBackend(bqTracker);
    }

    private static void sendEventsToBackend(BigQueryTracker bqTracker) {
        if (bqTracker == null) {
            Logger.debug("==UID==", "Cannot sent events to backend, bqTracker is null!");
            return;
        }
        if (!events.isEmpty()) {
            for (BigQueryEvent event : events) {
                bqTracker.addEvent(event, true);
            }

            // The list is cleared after each event is added, and before the tracker is asked to
            // send them.
            events.clear();
            bqTracker.sendEventsToBackend(true, true);
        }
    }
}
