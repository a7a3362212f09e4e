package com.ixtenix.funnetworks.push;

import android.content.Context;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.analytics.bigquery.db.BigQueryEventDatabase;

/** Queues a BigQuery event from outside the app's screens; the BigQuery worker sends it later. */
final class BQEventQueue {
    private BQEventQueue() {
    }

    static void logEvent(Context context, BigQueryEvent event) {
        BigQueryEventDatabase.getInstance(context).addEvent(event);
    }
}
