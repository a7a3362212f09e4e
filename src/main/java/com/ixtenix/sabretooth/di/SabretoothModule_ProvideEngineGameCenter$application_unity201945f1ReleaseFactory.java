/*
 * Builds the EngineGameCenter from an Activity, store settings, an engine messenger and a
 * BigQueryTracker. All four are drawn from providers when get() is called and passed straight to
 * the module method. Two of these inputs, the settings and the tracker, are types that other
 * factories in this package return, and the settings factory itself takes a BigQueryTracker.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.EngineGameCenter;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.store.settings.BaseStoreSettings;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideEngineGameCenter$application_unity201945f1ReleaseFactory implements Factory<EngineGameCenter> {
  private final Provider<Activity> activityProvider;

  private final Provider<BaseStoreSettings> settingsProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  private final Provider<BigQueryTracker> bqTrackerProvider;

  /**
   * These assignments only store the providers. A null provider is not caught here and shows up as
   * a NullPointerException in get().
   */
  public SabretoothModule_ProvideEngineGameCenter$application_unity201945f1ReleaseFactory(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider,
      Provider<BigQueryTracker> bqTrackerProvider) {
    this.activityProvider = activityProvider;
    this.settingsProvider = settingsProvider;
    this.engineMessengerProvider = engineMessengerProvider;
    this.bqTrackerProvider = bqTrackerProvider;
  }

  @Override
  public EngineGameCenter get() {
    // Each call resolves all four providers afresh and invokes the module again, so nothing in
    // this class makes the game center a single shared object.
    return provideEngineGameCenter$application_unity201945f1Release(activityProvider.get(), settingsProvider.get(), engineMessengerProvider.get(), bqTrackerProvider.get());
  }

  public static SabretoothModule_ProvideEngineGameCenter$application_unity201945f1ReleaseFactory create(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider,
      Provider<BigQueryTracker> bqTrackerProvider) {
    return new SabretoothModule_ProvideEngineGameCenter$application_unity201945f1ReleaseFactory(activityProvider, settingsProvider, engineMessengerProvider, bqTrackerProvider);
  }

  public static EngineGameCenter provideEngineGameCenter$application_unity201945f1Release(
      Activity activity, BaseStoreSettings settings, EngineMessenger engineMessenger,
      BigQueryTracker bqTracker) {
    // A null game center from the module is rejected with a NullPointerException and this message.
    return Preconditions.checkNotNull(SabretoothModule.provideEngineGameCenter$application_unity201945f1Release(activity, settings, engineMessenger, bqTracker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
