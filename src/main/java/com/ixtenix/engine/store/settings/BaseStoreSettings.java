package com.ixtenix.engine.store.settings;

import android.app.Activity;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.talkingfriends.event.EventBus;

/**
 * The legacy per-activity store settings that BaseStoreSettings_Factory builds from the activity,
 * the event bus and the BigQuery tracker; the factory only constructs it.
 */
public class BaseStoreSettings {

    public BaseStoreSettings(Activity activity, EventBus eventBus, BigQueryTracker bqTracker) {
    }
}
