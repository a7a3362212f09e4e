/*
 * Creates a GameWallPlugin from six inputs: an Activity, an EngineMessenger, an EngineBinding, a
 * PurchaseManagerWrapper, a BigQueryTracker and an EngineAdManager. The constructor and create()
 * only keep the providers. get() resolves all six in that order and hands them to the static
 * provide method, which delegates to the module companion and throws a NullPointerException on a
 * null result. The ad manager provider may be backed by its factory in this package. In that case,
 * resolving it also asks for an EventTracker, whose factory asks for a BigQueryTracker, so the
 * tracker type is requested twice while one plugin is built.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.EngineBinding;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.gamewall.GameWallPlugin;
import com.ixtenix.engine.purchases.PurchaseManagerWrapper;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideGameWallPlugin$application_unity201945f1ReleaseFactory implements Factory<GameWallPlugin> {
  private final Provider<Activity> activityProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  /**
   * This binding has the same type the ad manager factory takes, which is distinct from the
   * LegacyEngineBinding given to the helper.
   */
  private final Provider<EngineBinding> engineBindingProvider;

  private final Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider;

  private final Provider<BigQueryTracker> bqTrackerProvider;

  private final Provider<EngineAdManager> adManagerProvider;

  public SabretoothModule_Companion_ProvideGameWallPlugin$application_unity201945f1ReleaseFactory(
      Provider<Activity> activityProvider, Provider<EngineMessenger> engineMessengerProvider,
      Provider<EngineBinding> engineBindingProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<BigQueryTracker> bqTrackerProvider,
      Provider<EngineAdManager> adManagerProvider) {
    this.activityProvider = activityProvider;
    this.engineMessengerProvider = engineMessengerProvider;
    this.engineBindingProvider = engineBindingProvider;
    this.purchaseManagerWrapperProvider = purchaseManagerWrapperProvider;
    this.bqTrackerProvider = bqTrackerProvider;
    this.adManagerProvider = adManagerProvider;
  }

  @Override
  public GameWallPlugin get() {
    // The providers are resolved in parameter order, so the ad manager is fetched last. A failure
    // in any earlier provider leaves it unrequested.
    return provideGameWallPlugin$application_unity201945f1Release(activityProvider.get(), engineMessengerProvider.get(), engineBindingProvider.get(), purchaseManagerWrapperProvider.get(), bqTrackerProvider.get(), adManagerProvider.get());
  }

  public static SabretoothModule_Companion_ProvideGameWallPlugin$application_unity201945f1ReleaseFactory create(
      Provider<Activity> activityProvider, Provider<EngineMessenger> engineMessengerProvider,
      Provider<EngineBinding> engineBindingProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<BigQueryTracker> bqTrackerProvider,
      Provider<EngineAdManager> adManagerProvider) {
    return new SabretoothModule_Companion_ProvideGameWallPlugin$application_unity201945f1ReleaseFactory(activityProvider, engineMessengerProvider, engineBindingProvider, purchaseManagerWrapperProvider, bqTrackerProvider, adManagerProvider);
  }

  /**
   * A caller that already has the six objects can build a plugin here without providers, and the
   * null check still applies.
   */
  public static GameWallPlugin provideGameWallPlugin$application_unity201945f1Release(
      Activity activity, EngineMessenger engineMessenger, EngineBinding engineBinding,
      PurchaseManagerWrapper purchaseManagerWrapper, BigQueryTracker bqTracker,
      EngineAdManager adManager) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideGameWallPlugin$application_unity201945f1Release(activity, engineMessenger, engineBinding, purchaseManagerWrapper, bqTracker, adManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
