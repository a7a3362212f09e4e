/*
 * Supplies BaseStoreSettings by resolving an Activity and a BigQueryTracker from their providers
 * and passing both to the module companion's provide method. A null result throws
 * NullPointerException with a fixed message. The factory holds only providers, so it can be built
 * before either input exists.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.store.settings.BaseStoreSettings;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideBaseStoreSettings$application_unity201945f1ReleaseFactory implements Factory<BaseStoreSettings> {
  private final Provider<Activity> activityProvider;

  /**
   * Resolved on each get() together with the activity provider.
   */
  private final Provider<BigQueryTracker> bqTrackerProvider;

  public SabretoothModule_Companion_ProvideBaseStoreSettings$application_unity201945f1ReleaseFactory(
      Provider<Activity> activityProvider, Provider<BigQueryTracker> bqTrackerProvider) {
    this.activityProvider = activityProvider;
    this.bqTrackerProvider = bqTrackerProvider;
  }

  public static SabretoothModule_Companion_ProvideBaseStoreSettings$application_unity201945f1ReleaseFactory create(
      Provider<Activity> activityProvider, Provider<BigQueryTracker> bqTrackerProvider) {
    return new SabretoothModule_Companion_ProvideBaseStoreSettings$application_unity201945f1ReleaseFactory(activityProvider, bqTrackerProvider);
  }

  /**
   * Static form for a caller that already has both values.
   */
  public static BaseStoreSettings provideBaseStoreSettings$application_unity201945f1Release(
      Activity activity, BigQueryTracker bqTracker) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideBaseStoreSettings$application_unity201945f1Release(activity, bqTracker), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The activity is fetched before the tracker because Java evaluates arguments left to right; an
   * exception from the first stops the second from running.
   */
  @Override
  public BaseStoreSettings get() {
    return provideBaseStoreSettings$application_unity201945f1Release(activityProvider.get(), bqTrackerProvider.get());
  }
}
