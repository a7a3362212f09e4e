/*
 * Builds BaseStoreSettings objects for Dagger from three providers: an Activity, an EventBus and a
 * tracker. The factory holds only the providers and resolves them when get is called. Static
 * create wraps providers, and newInstance constructs directly from ready values.
 */
package com.ixtenix.engine.store.settings;

import android.app.Activity;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.talkingfriends.event.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseStoreSettings_Factory implements Factory<BaseStoreSettings> {
  private final Provider<Activity> activityProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<BigQueryTracker> bigQueryTrackerProvider;

  public BaseStoreSettings_Factory(
      Provider<Activity> activityProvider,
      Provider<EventBus> eventBusProvider,
      Provider<BigQueryTracker> bigQueryTrackerProvider) {
    this.activityProvider = activityProvider;
    this.eventBusProvider = eventBusProvider;
    this.bigQueryTrackerProvider = bigQueryTrackerProvider;
  }

  @Override
  public BaseStoreSettings get() {
    // Every call resolves all three providers again and returns a new BaseStoreSettings, so
    // nothing is cached between calls.
    return newInstance(activityProvider.get(), eventBusProvider.get(), bigQueryTrackerProvider.get());
  }

  public static BaseStoreSettings_Factory create(
      Provider<Activity> activityProvider,
      Provider<EventBus> eventBusProvider,
      Provider<BigQueryTracker> bigQueryTrackerProvider) {
    // Only stores the providers; none is resolved until get runs.
    return new BaseStoreSettings_Factory(activityProvider, eventBusProvider, bigQueryTrackerProvider);
  }

  public static BaseStoreSettings newInstance(
      Activity mActivity, EventBus eventBus, BigQueryTracker bqTracker) {
    return new BaseStoreSettings(mActivity, eventBus, bqTracker);
  }
}
