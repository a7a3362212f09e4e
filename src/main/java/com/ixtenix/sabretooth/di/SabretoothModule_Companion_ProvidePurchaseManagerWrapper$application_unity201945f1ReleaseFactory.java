/*
 * Builds the PurchaseManagerWrapper by pulling an Activity, store settings and an engine messenger
 * from three providers and handing them to the module's Companion method. The constructor only
 * stores the providers, so nothing is resolved until get() runs. Each get() resolves all three
 * again and calls the module again, and this class keeps no instance between calls.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.purchases.PurchaseManagerWrapper;
import com.ixtenix.engine.store.settings.BaseStoreSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvidePurchaseManagerWrapper$application_unity201945f1ReleaseFactory implements Factory<PurchaseManagerWrapper> {
  private final Provider<Activity> activityProvider;

  private final Provider<BaseStoreSettings> settingsProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  public SabretoothModule_Companion_ProvidePurchaseManagerWrapper$application_unity201945f1ReleaseFactory(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider) {
    this.activityProvider = activityProvider;
    this.settingsProvider = settingsProvider;
    this.engineMessengerProvider = engineMessengerProvider;
  }

  @Override
  public PurchaseManagerWrapper get() {
    // Arguments are evaluated left to right, so the Activity is fetched first; if one provider
    // throws, the providers after it are never asked.
    return providePurchaseManagerWrapper$application_unity201945f1Release(activityProvider.get(), settingsProvider.get(), engineMessengerProvider.get());
  }

  public static SabretoothModule_Companion_ProvidePurchaseManagerWrapper$application_unity201945f1ReleaseFactory create(
      Provider<Activity> activityProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<EngineMessenger> engineMessengerProvider) {
    return new SabretoothModule_Companion_ProvidePurchaseManagerWrapper$application_unity201945f1ReleaseFactory(activityProvider, settingsProvider, engineMessengerProvider);
  }

  public static PurchaseManagerWrapper providePurchaseManagerWrapper$application_unity201945f1Release(
      Activity activity, BaseStoreSettings settings, EngineMessenger engineMessenger) {
    // A null from the Companion method becomes a NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(SabretoothModule.Companion.providePurchaseManagerWrapper$application_unity201945f1Release(activity, settings, engineMessenger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
