/*
 * Fills the four injected fields of a LegacyBindingActivity from Dagger providers. The constructor
 * or create captures the providers once; each injectMembers call then asks every provider for a
 * value and writes it straight into the activity's field, in the order engine helper, game wall
 * plugin, exception handler, ad manager. The static inject methods each do a single assignment, so
 * a component can set one field without building this injector. The activity's fields must be
 * reachable from this package, because they are assigned directly.
 */
package com.ixtenix.sabretooth;

import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.gamewall.GameWallPlugin;
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LegacyBindingActivity_MembersInjector implements MembersInjector<LegacyBindingActivity> {
  private final Provider<EngineHelper> engineHelperProvider;

  private final Provider<GameWallPlugin> gwpProvider;

  private final Provider<TopExceptionHandler> topExceptionHandlerProvider;

  private final Provider<EngineAdManager> engineAdManagerProvider;

  public LegacyBindingActivity_MembersInjector(
      Provider<EngineHelper> engineHelperProvider,
      Provider<GameWallPlugin> gwpProvider,
      Provider<TopExceptionHandler> topExceptionHandlerProvider,
      Provider<EngineAdManager> engineAdManagerProvider) {
    this.engineHelperProvider = engineHelperProvider;
    this.gwpProvider = gwpProvider;
    this.topExceptionHandlerProvider = topExceptionHandlerProvider;
    this.engineAdManagerProvider = engineAdManagerProvider;
  }

  public static MembersInjector<LegacyBindingActivity> create(
      Provider<EngineHelper> engineHelperProvider,
      Provider<GameWallPlugin> gwpProvider,
      Provider<TopExceptionHandler> topExceptionHandlerProvider,
      Provider<EngineAdManager> engineAdManagerProvider) {
    // Static factory taking the same arguments as the constructor, handing callers the injector
    // typed as MembersInjector.
    return new LegacyBindingActivity_MembersInjector(engineHelperProvider, gwpProvider, topExceptionHandlerProvider, engineAdManagerProvider);
  }

  @Override
  public void injectMembers(LegacyBindingActivity instance) {
    // Each provider is asked anew on every call, so whether the activity gets a shared or a fresh
    // instance depends on how that provider is scoped.
    injectEngineHelper(instance, engineHelperProvider.get());
    injectGwp(instance, gwpProvider.get());
    injectTopExceptionHandler(instance, topExceptionHandlerProvider.get());
    injectEngineAdManager(instance, engineAdManagerProvider.get());
  }

  public static void injectEngineHelper(LegacyBindingActivity instance, EngineHelper engineHelper) {
    instance.engineHelper = engineHelper;
  }

  public static void injectGwp(LegacyBindingActivity instance, GameWallPlugin gwp) {
    instance.gwp = gwp;
  }

  public static void injectTopExceptionHandler(LegacyBindingActivity instance,
      TopExceptionHandler topExceptionHandler) {
    instance.topExceptionHandler = topExceptionHandler;
  }

  public static void injectEngineAdManager(LegacyBindingActivity instance,
      EngineAdManager engineAdManager) {
    instance.engineAdManager = engineAdManager;
  }
}
