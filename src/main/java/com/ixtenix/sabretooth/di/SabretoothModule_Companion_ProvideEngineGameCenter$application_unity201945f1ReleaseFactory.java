/*
 * Produces an EngineGameCenter from an Activity, store settings, an EngineMessenger and a
 * BigQueryTracker, each fetched from its provider on every get(). The values go straight into the
 * module companion's provide method. A null result makes checkNotNull throw a
 * NullPointerException. Nothing is cached here, so two get() calls run the module method twice.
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

public final class SabretoothModule_Companion_ProvideEngineGameCenter$application_unity201945f1ReleaseFactory implements Factory<EngineGameCenter> {
  private final Provider<Activity> activityProvider;

  /**
   * This provider is typed as BaseStoreSettings, so the module receives whatever object is bound
   * for that type.
   */
  private final Provider<BaseStoreSettings> settingsProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  private final Provider<BigQueryTracker> bqTrackerProvider;

  public SabretoothModule_Companion_ProvideEngineGameCenter$application_unity201945f1ReleaseFactory(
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
    // The providers are queried in parameter order, starting with the activity, so a failure in an
    // earlier provider stops the later ones from being called.
    return provideEngineGameCenter$application_unity201945f1Release(activityProvider.get(), settingsProvider.get(), engineMessengerProvider.get(), bqTrackerProvider.get());
  }

  public static SabretoothModule_Companion_ProvideEngineGameCenter$application_unity201945f1ReleaseFactory create(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider,
      Provider<BigQueryTracker> bqTrackerProvider) {
    return new SabretoothModule_Companion_ProvideEngineGameCenter$application_unity201945f1ReleaseFactory(activityProvider, settingsProvider, engineMessengerProvider, bqTrackerProvider);
  }

  /**
   * This method is static, so a caller with the four objects in hand can build the game center
   * directly, with the same null check as get().
   */
  public static EngineGameCenter provideEngineGameCenter$application_unity201945f1Release(
      Activity activity, BaseStoreSettings settings, EngineMessenger engineMessenger,
      BigQueryTracker bqTracker) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideEngineGameCenter$application_unity201945f1Release(activity, settings, engineMessenger, bqTracker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
