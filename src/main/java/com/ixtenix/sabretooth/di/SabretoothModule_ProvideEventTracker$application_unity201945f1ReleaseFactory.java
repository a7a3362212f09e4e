/*
 * Supplies the EventTracker from an Activity and a BigQueryTracker, both resolved from providers
 * on each get() and passed to the module method. EventTracker is in turn a parameter type of the
 * ad-manager and engine-helper factories here. This factory itself consumes the type the BigQuery
 * tracker factory returns.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.tracker.EventTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideEventTracker$application_unity201945f1ReleaseFactory implements Factory<EventTracker> {
  private final Provider<Activity> activityProvider;

  private final Provider<BigQueryTracker> bqTrackerProvider;

  public SabretoothModule_ProvideEventTracker$application_unity201945f1ReleaseFactory(
      Provider<Activity> activityProvider, Provider<BigQueryTracker> bqTrackerProvider) {
    this.activityProvider = activityProvider;
    this.bqTrackerProvider = bqTrackerProvider;
  }

  @Override
  public EventTracker get() {
    // Each call fetches the Activity and then the tracker and runs the module again, so separate
    // calls can yield separate trackers unless the caller reuses one.
    return provideEventTracker$application_unity201945f1Release(activityProvider.get(), bqTrackerProvider.get());
  }

  public static SabretoothModule_ProvideEventTracker$application_unity201945f1ReleaseFactory create(
      Provider<Activity> activityProvider, Provider<BigQueryTracker> bqTrackerProvider) {
    return new SabretoothModule_ProvideEventTracker$application_unity201945f1ReleaseFactory(activityProvider, bqTrackerProvider);
  }

  public static EventTracker provideEventTracker$application_unity201945f1Release(
      Activity activity, BigQueryTracker bqTracker) {
    // A null from the module is rejected with a NullPointerException and this message.
    return Preconditions.checkNotNull(SabretoothModule.provideEventTracker$application_unity201945f1Release(activity, bqTracker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
