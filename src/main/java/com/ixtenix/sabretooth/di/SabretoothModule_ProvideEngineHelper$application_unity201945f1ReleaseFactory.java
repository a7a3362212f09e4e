/*
 * Builds the EngineHelper, the widest node in this package. It takes seventeen providers, and
 * these include the return types of each of the other eight factories here, so a get() call sits
 * at the end of their chains. The same types recur elsewhere: store settings also feed the game
 * center and purchase wrapper, and the event tracker also feeds the ad manager. Whether those uses
 * share one instance depends on how the providers are bound, not on this class. Nothing is
 * resolved at construction; get() pulls every input, then calls the module once per call.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;

import com.ixtenix.engine.EngineGameCenter;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.LegacyEngineBinding;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.gamewall.GameWallPlugin;
import com.ixtenix.engine.purchases.PurchaseManagerWrapper;
import com.ixtenix.engine.store.settings.BaseStoreSettings;
import com.ixtenix.felis.core.appdevice.AppDeviceContext;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;
import com.ixtenix.funnetworks.tracker.EventTracker;
import com.ixtenix.loadingscreen.LoadingScreen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideEngineHelper$application_unity201945f1ReleaseFactory implements Factory<EngineHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Activity> activityProvider;

  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  /**
   * This provider supplies the module parameter named engineBinding. It is a LegacyEngineBinding,
   * a different type from the EngineBinding that the ad-manager factory takes.
   */
  private final Provider<LegacyEngineBinding> legacyEngineBindingProvider;

  private final Provider<BigQueryTracker> bqTrackerProvider;

  private final Provider<EngineAdManager> adManagerProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  private final Provider<EngineGameCenter> gameCenterProvider;

  private final Provider<GameWallPlugin> gameWallPluginProvider;

  private final Provider<BaseStoreSettings> settingsProvider;

  private final Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider;

  private final Provider<TopExceptionHandler> topExceptionHandlerProvider;

  private final Provider<AppDeviceContext> appDeviceContextProvider;

  /**
   * The value is boxed because a Provider cannot yield a primitive; it is unboxed to long when
   * handed to the static method.
   */
  private final Provider<Long> startupTimeProvider;

  private final Provider<LoadingScreen> loadingScreenProvider;

  /**
   * All seventeen parameter types differ, and Provider generics are invariant, so passing
   * providers in the wrong order fails to compile instead of silently swapping values.
   */
  public SabretoothModule_ProvideEngineHelper$application_unity201945f1ReleaseFactory(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Activity> activityProvider, Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<EngineMessenger> engineMessengerProvider,
      Provider<LegacyEngineBinding> legacyEngineBindingProvider,
      Provider<BigQueryTracker> bqTrackerProvider, Provider<EngineAdManager> adManagerProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<EngineGameCenter> gameCenterProvider,
      Provider<GameWallPlugin> gameWallPluginProvider,
      Provider<BaseStoreSettings> settingsProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<TopExceptionHandler> topExceptionHandlerProvider,
      Provider<AppDeviceContext> appDeviceContextProvider, Provider<Long> startupTimeProvider,
      Provider<LoadingScreen> loadingScreenProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.activityProvider = activityProvider;
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
    this.engineMessengerProvider = engineMessengerProvider;
    this.legacyEngineBindingProvider = legacyEngineBindingProvider;
    this.bqTrackerProvider = bqTrackerProvider;
    this.adManagerProvider = adManagerProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.gameCenterProvider = gameCenterProvider;
    this.gameWallPluginProvider = gameWallPluginProvider;
    this.settingsProvider = settingsProvider;
    this.purchaseManagerWrapperProvider = purchaseManagerWrapperProvider;
    this.topExceptionHandlerProvider = topExceptionHandlerProvider;
    this.appDeviceContextProvider = appDeviceContextProvider;
    this.startupTimeProvider = startupTimeProvider;
    this.loadingScreenProvider = loadingScreenProvider;
  }

  @Override
  public EngineHelper get() {
    // The seventeen providers are called left to right in argument order, so the context and
    // preferences are fetched before, say, the loading screen, and a throw stops every provider
    // after it. The startup-time Long is unboxed at this call: a Long of 1500 arrives as the
    // primitive 1500, while a null Long throws a NullPointerException before the module is ever
    // reached.
    return provideEngineHelper$application_unity201945f1Release(contextProvider.get(), sharedPreferencesProvider.get(), activityProvider.get(), lifecycleOwnerProvider.get(), engineMessengerProvider.get(), legacyEngineBindingProvider.get(), bqTrackerProvider.get(), adManagerProvider.get(), eventTrackerProvider.get(), gameCenterProvider.get(), gameWallPluginProvider.get(), settingsProvider.get(), purchaseManagerWrapperProvider.get(), topExceptionHandlerProvider.get(), appDeviceContextProvider.get(), startupTimeProvider.get(), loadingScreenProvider.get());
  }

  public static SabretoothModule_ProvideEngineHelper$application_unity201945f1ReleaseFactory create(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Activity> activityProvider, Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<EngineMessenger> engineMessengerProvider,
      Provider<LegacyEngineBinding> legacyEngineBindingProvider,
      Provider<BigQueryTracker> bqTrackerProvider, Provider<EngineAdManager> adManagerProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<EngineGameCenter> gameCenterProvider,
      Provider<GameWallPlugin> gameWallPluginProvider,
      Provider<BaseStoreSettings> settingsProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<TopExceptionHandler> topExceptionHandlerProvider,
      Provider<AppDeviceContext> appDeviceContextProvider, Provider<Long> startupTimeProvider,
      Provider<LoadingScreen> loadingScreenProvider) {
    // Unlike the device-context factory, this returns a new factory object on every call, wrapping
    // the same providers it is given.
    return new SabretoothModule_ProvideEngineHelper$application_unity201945f1ReleaseFactory(contextProvider, sharedPreferencesProvider, activityProvider, lifecycleOwnerProvider, engineMessengerProvider, legacyEngineBindingProvider, bqTrackerProvider, adManagerProvider, eventTrackerProvider, gameCenterProvider, gameWallPluginProvider, settingsProvider, purchaseManagerWrapperProvider, topExceptionHandlerProvider, appDeviceContextProvider, startupTimeProvider, loadingScreenProvider);
  }

  public static EngineHelper provideEngineHelper$application_unity201945f1Release(Context context,
      SharedPreferences sharedPreferences, Activity activity, LifecycleOwner lifecycleOwner,
      EngineMessenger engineMessenger, LegacyEngineBinding engineBinding, BigQueryTracker bqTracker,
      EngineAdManager adManager, EventTracker eventTracker, EngineGameCenter gameCenter,
      GameWallPlugin gameWallPlugin, BaseStoreSettings settings,
      PurchaseManagerWrapper purchaseManagerWrapper, TopExceptionHandler topExceptionHandler,
      AppDeviceContext appDeviceContext, long startupTime, LoadingScreen loadingScreen) {
    // A null EngineHelper from the module becomes a NullPointerException with this message, so
    // callers never receive null.
    return Preconditions.checkNotNull(SabretoothModule.provideEngineHelper$application_unity201945f1Release(context, sharedPreferences, activity, lifecycleOwner, engineMessenger, engineBinding, bqTracker, adManager, eventTracker, gameCenter, gameWallPlugin, settings, purchaseManagerWrapper, topExceptionHandler, appDeviceContext, startupTime, loadingScreen), "Cannot return null from a non-@Nullable @Provides method");
  }
}
