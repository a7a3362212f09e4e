/*
 * Supplies an EventTracker that the module companion builds from an Activity and a
 * BigQueryTracker, both fetched fresh from their providers on each get(). A null result is
 * rejected with a NullPointerException carrying the message in the static method.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.tracker.EventTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideEventTracker$application_unity201945f1ReleaseFactory implements Factory<EventTracker> {
  private final Provider<Activity> activityProvider;

  private final Provider<BigQueryTracker> bqTrackerProvider;

  public SabretoothModule_Companion_ProvideEventTracker$application_unity201945f1ReleaseFactory(
      Provider<Activity> activityProvider, Provider<BigQueryTracker> bqTrackerProvider) {
    this.activityProvider = activityProvider;
    this.bqTrackerProvider = bqTrackerProvider;
  }

  @Override
  public EventTracker get() {
    // The activity provider is queried before the tracker provider, so if it throws, the
    // BigQueryTracker is never requested.
    return provideEventTracker$application_unity201945f1Release(activityProvider.get(), bqTrackerProvider.get());
  }

  public static SabretoothModule_Companion_ProvideEventTracker$application_unity201945f1ReleaseFactory create(
      Provider<Activity> activityProvider, Provider<BigQueryTracker> bqTrackerProvider) {
    return new SabretoothModule_Companion_ProvideEventTracker$application_unity201945f1ReleaseFactory(activityProvider, bqTrackerProvider);
  }

  /**
   * A caller with both values already in hand can call this directly, bypassing the providers but
   * keeping the null check.
   */
  public static EventTracker provideEventTracker$application_unity201945f1Release(
      Activity activity, BigQueryTracker bqTracker) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideEventTracker$application_unity201945f1Release(activity, bqTracker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
