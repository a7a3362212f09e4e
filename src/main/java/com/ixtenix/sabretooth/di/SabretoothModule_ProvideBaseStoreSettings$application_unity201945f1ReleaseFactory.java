/*
 * Produces BaseStoreSettings from an Activity and a BigQueryTracker, both fetched from providers
 * when get() runs and passed to the module method. The purchase-wrapper, game-center and
 * engine-helper factories in this package also take this settings type as a parameter. Two get()
 * calls produce two module calls, and nothing in this class holds the result.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.store.settings.BaseStoreSettings;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideBaseStoreSettings$application_unity201945f1ReleaseFactory implements Factory<BaseStoreSettings> {
  private final Provider<Activity> activityProvider;

  private final Provider<BigQueryTracker> bqTrackerProvider;

  public SabretoothModule_ProvideBaseStoreSettings$application_unity201945f1ReleaseFactory(
      Provider<Activity> activityProvider, Provider<BigQueryTracker> bqTrackerProvider) {
    this.activityProvider = activityProvider;
    this.bqTrackerProvider = bqTrackerProvider;
  }

  @Override
  public BaseStoreSettings get() {
    // The Activity is fetched before the tracker, so if the Activity provider throws, the tracker
    // is never requested.
    return provideBaseStoreSettings$application_unity201945f1Release(activityProvider.get(), bqTrackerProvider.get());
  }

  public static SabretoothModule_ProvideBaseStoreSettings$application_unity201945f1ReleaseFactory create(
      Provider<Activity> activityProvider, Provider<BigQueryTracker> bqTrackerProvider) {
    return new SabretoothModule_ProvideBaseStoreSettings$application_unity201945f1ReleaseFactory(activityProvider, bqTrackerProvider);
  }

  public static BaseStoreSettings provideBaseStoreSettings$application_unity201945f1Release(
      Activity activity, BigQueryTracker bqTracker) {
    // A null from the module is rejected here with a NullPointerException and this message.
    return Preconditions.checkNotNull(SabretoothModule.provideBaseStoreSettings$application_unity201945f1Release(activity, bqTracker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
