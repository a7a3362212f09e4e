/*
 * Assembles an EngineHelper from seventeen inputs: the Android context, preferences, activity and
 * lifecycle owner, the engine messenger and legacy binding, the trackers, the ad manager, game
 * center and game wall plugin, the store settings, the purchase wrapper, the exception handler,
 * the device context, the startup time and the loading screen. get() pulls each one from its
 * provider in declaration order and passes them to the static provide method. That method forwards
 * to the module companion and throws a NullPointerException if it returns null. Several inputs
 * share types with the other factories in this package: BigQueryTracker, EngineAdManager,
 * EngineGameCenter, EventTracker, GameWallPlugin and LoadingScreen. When their providers are
 * backed by those factories, one get() here also builds those objects. No state is kept between
 * calls.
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

public final class SabretoothModule_Companion_ProvideEngineHelper$application_unity201945f1ReleaseFactory implements Factory<EngineHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Activity> activityProvider;

  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  /**
   * This provider is typed as LegacyEngineBinding rather than the EngineBinding taken by the ad
   * manager and game wall factories, so the helper's binding is resolved under a separate type.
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
   * The provider yields a boxed Long, which is unboxed for the long parameter of the static
   * method. A null from this provider therefore throws a NullPointerException before the module
   * method is called.
   */
  private final Provider<Long> startupTimeProvider;

  /**
   * The loading screen is the last argument in the call, so it is fetched only after all sixteen
   * earlier providers have returned without throwing.
   */
  private final Provider<LoadingScreen> loadingScreenProvider;

  public SabretoothModule_Companion_ProvideEngineHelper$application_unity201945f1ReleaseFactory(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Activity> activityProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<EngineMessenger> engineMessengerProvider,
      Provider<LegacyEngineBinding> legacyEngineBindingProvider,
      Provider<BigQueryTracker> bqTrackerProvider, Provider<EngineAdManager> adManagerProvider,
      Provider<EventTracker> eventTrackerProvider, Provider<EngineGameCenter> gameCenterProvider,
      Provider<GameWallPlugin> gameWallPluginProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<TopExceptionHandler> topExceptionHandlerProvider,
      Provider<AppDeviceContext> appDeviceContextProvider, Provider<Long> startupTimeProvider,
      Provider<LoadingScreen> loadingScreenProvider) {
    // The constructor only stores the providers and queries none of them, so building the factory
    // triggers no object creation.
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
    // Every call performs seventeen provider lookups. If those providers keep no instance, each
    // call builds fresh collaborators as well as a fresh helper.
    return provideEngineHelper$application_unity201945f1Release(contextProvider.get(), sharedPreferencesProvider.get(), activityProvider.get(), lifecycleOwnerProvider.get(), engineMessengerProvider.get(), legacyEngineBindingProvider.get(), bqTrackerProvider.get(), adManagerProvider.get(), eventTrackerProvider.get(), gameCenterProvider.get(), gameWallPluginProvider.get(), settingsProvider.get(), purchaseManagerWrapperProvider.get(), topExceptionHandlerProvider.get(), appDeviceContextProvider.get(), startupTimeProvider.get(), loadingScreenProvider.get());
  }

  /**
   * create() is equivalent to calling the constructor. Each provider has a distinct type argument,
   * so passing two of them in swapped order fails to compile.
   */
  public static SabretoothModule_Companion_ProvideEngineHelper$application_unity201945f1ReleaseFactory create(
      Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Activity> activityProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<EngineMessenger> engineMessengerProvider,
      Provider<LegacyEngineBinding> legacyEngineBindingProvider,
      Provider<BigQueryTracker> bqTrackerProvider, Provider<EngineAdManager> adManagerProvider,
      Provider<EventTracker> eventTrackerProvider, Provider<EngineGameCenter> gameCenterProvider,
      Provider<GameWallPlugin> gameWallPluginProvider, Provider<BaseStoreSettings> settingsProvider,
      Provider<PurchaseManagerWrapper> purchaseManagerWrapperProvider,
      Provider<TopExceptionHandler> topExceptionHandlerProvider,
      Provider<AppDeviceContext> appDeviceContextProvider, Provider<Long> startupTimeProvider,
      Provider<LoadingScreen> loadingScreenProvider) {
    return new SabretoothModule_Companion_ProvideEngineHelper$application_unity201945f1ReleaseFactory(contextProvider, sharedPreferencesProvider, activityProvider, lifecycleOwnerProvider, engineMessengerProvider, legacyEngineBindingProvider, bqTrackerProvider, adManagerProvider, eventTrackerProvider, gameCenterProvider, gameWallPluginProvider, settingsProvider, purchaseManagerWrapperProvider, topExceptionHandlerProvider, appDeviceContextProvider, startupTimeProvider, loadingScreenProvider);
  }

  /**
   * This method takes the startup time as a primitive long and applies the same non-null check to
   * the module's result. A caller holding all seventeen values can use it without any providers.
   */
  public static EngineHelper provideEngineHelper$application_unity201945f1Release(Context context,
      SharedPreferences sharedPreferences, Activity activity, LifecycleOwner lifecycleOwner,
      EngineMessenger engineMessenger, LegacyEngineBinding legacyEngineBinding,
      BigQueryTracker bqTracker, EngineAdManager adManager, EventTracker eventTracker,
      EngineGameCenter gameCenter, GameWallPlugin gameWallPlugin, BaseStoreSettings settings,
      PurchaseManagerWrapper purchaseManagerWrapper, TopExceptionHandler topExceptionHandler,
      AppDeviceContext appDeviceContext, long startupTime, LoadingScreen loadingScreen) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideEngineHelper$application_unity201945f1Release(context, sharedPreferences, activity, lifecycleOwner, engineMessenger, legacyEngineBinding, bqTracker, adManager, eventTracker, gameCenter, gameWallPlugin, settings, purchaseManagerWrapper, topExceptionHandler, appDeviceContext, startupTime, loadingScreen), "Cannot return null from a non-@Nullable @Provides method");
  }
}
