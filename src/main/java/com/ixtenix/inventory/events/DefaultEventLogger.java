/*
 * Adapts the O7EventLogger interface onto EventTracker: each typed event is reduced to the string
 * forms of its getID and getGID values and forwarded with the flag and extra strings unchanged.
 */
package com.ixtenix.inventory.events;

import android.app.Activity;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.tracker.EventTracker;
import com.ixtenix.inventory.events.enums.O7EventType;
import com.ixtenix.inventory.interfaces.O7EventLogger;

public class DefaultEventLogger extends EventTracker implements O7EventLogger {

    public DefaultEventLogger(Activity activity, BigQueryTracker bigQueryTracker) {
        super(activity, bigQueryTracker);
    }

    @Override
    public void logEvent(O7EventType type, boolean forceOfflineFlag, String... str) {
        super.logEvent(type.getID().toString(), type.getGID().toString(), forceOfflineFlag, str);
    }

}
