/*
 * Builds and holds one object graph: the nested Factory checks five caller-supplied values,
 * initialize wires one Provider per binding, and the two inject methods pull four objects from
 * that graph into an activity's fields. The activity, lifecycle owner and both engine bindings are
 * wrapped as fixed providers. Values owned by the parent application component are read through
 * three small adapter providers. Most module bindings are wrapped in DoubleCheck, so each is
 * created on its first get() and then shared for the life of this component.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;

import com.ixtenix.engine.EngineBinding;
import com.ixtenix.engine.EngineGameCenter;
import com.ixtenix.engine.EngineHelper;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.EngineMessengerImpl;
import com.ixtenix.engine.EngineMessengerImpl_Factory;
import com.ixtenix.engine.LegacyEngineBinding;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.engine.gamewall.GameWallPlugin;
import com.ixtenix.engine.purchases.PurchaseManagerWrapper;
import com.ixtenix.engine.store.settings.BaseStoreSettings;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;
import com.ixtenix.funnetworks.tracker.EventTracker;
import com.ixtenix.loadingscreen.LoadingScreen;
import com.ixtenix.sabretooth.LegacyBindingActivity;
import com.ixtenix.sabretooth.LegacyBindingActivity_MembersInjector;
import com.ixtenix.sabretooth.MainActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSabretoothComponent implements SabretoothComponent {
  /**
   * Kept after construction because both inject methods ask it for the exception handler directly,
   * not through getTopExceptionHandlerProvider.
   */
  private final SabretoothApplicationComponent sabretoothApplicationComponent;

  /**
   * The provider fields are not final because initialize assigns them rather than the constructor
   * body, and each is set once before any inject call can run.
   */
  private Provider<EngineBinding> engineBindingProvider;

  /**
   * Unscoped, so every get() builds a new EngineMessengerImpl; the DoubleCheck wrapper in the next
   * field is what consumers receive, so they share one instance.
   */
  private Provider<EngineMessengerImpl> engineMessengerImplProvider;

  /**
   * Passed to the ad manager, game center, purchase wrapper, game wall and engine helper bindings,
   * so all five use the same cached messenger.
   */
  private Provider<EngineMessenger> bindEngineMessenger$application_unity201945f1ReleaseProvider;

  private Provider<Activity> activityProvider;

  private Provider<LifecycleOwner> lifecycleOwnerProvider;

  private Provider<LegacyEngineBinding> legacyEngineBindingProvider;

  private Provider<BigQueryTracker> provideBigQueryTracker$application_unity201945f1ReleaseProvider;

  private Provider<EventTracker> provideEventTracker$application_unity201945f1ReleaseProvider;

  private Provider<EngineAdManager> provideEngineAdManager$application_unity201945f1ReleaseProvider;

  /**
   * Not cached here; every get() asks the parent component again.
   */
  private Provider<Context> getContextProvider;

  private Provider<BaseStoreSettings> provideBaseStoreSettings$application_unity201945f1ReleaseProvider;

  private Provider<EngineGameCenter> provideEngineGameCenter$application_unity201945f1ReleaseProvider;

  private Provider<PurchaseManagerWrapper> providePurchaseManagerWrapper$application_unity201945f1ReleaseProvider;

  private Provider<GameWallPlugin> provideGameWallPlugin$application_unity201945f1ReleaseProvider;

  private Provider<TopExceptionHandler> getTopExceptionHandlerProvider;

  private Provider<SharedPreferences> provideAppSharedPreferences$application_unity201945f1ReleaseProvider;

  /**
   * Used only by the engine helper binding.
   */
  private Provider<Long> getAppStartupTimeProvider;

  private Provider<LoadingScreen> provideLoadingScreen$application_unity201945f1ReleaseProvider;

  private Provider<EngineHelper> provideEngineHelper$application_unity201945f1ReleaseProvider;

  /**
   * Private, so instances come only from Factory.create, which rejects null arguments first.
   */
  private DaggerSabretoothComponent(SabretoothApplicationComponent sabretoothApplicationComponentParam, LifecycleOwner lifecycleOwnerParam, EngineBinding engineBindingParam, LegacyEngineBinding legacyEngineBindingParam, Activity activityParam) {
    this.sabretoothApplicationComponent = sabretoothApplicationComponentParam;
    initialize(sabretoothApplicationComponentParam, lifecycleOwnerParam, engineBindingParam, legacyEngineBindingParam, activityParam);

  }

  /**
   * Returns a new, stateless factory on each call; each create() on it yields a separate component
   * whose DoubleCheck caches are not shared with any other component.
   */
  public static SabretoothComponent.Factory factory() {
    return new DaggerSabretoothComponent.Factory();
  }

  /**
   * Providers are assigned in dependency order because each factory captures the provider values
   * it is given at this moment, and unassigned fields are still null. For example, moving the
   * BigQuery tracker line below the event tracker line would hand a null provider to the event
   * tracker factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final SabretoothApplicationComponent sabretoothApplicationComponentParam,
      final LifecycleOwner lifecycleOwnerParam, final EngineBinding engineBindingParam,
      final LegacyEngineBinding legacyEngineBindingParam, final Activity activityParam) {
    this.getContextProvider = new com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getContext(sabretoothApplicationComponentParam);
    this.provideAppSharedPreferences$application_unity201945f1ReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideAppSharedPreferences$application_unity201945f1ReleaseFactory.create(getContextProvider));
    // Caller instances become fixed providers that return the same object on every get().
    this.activityProvider = InstanceFactory.create(activityParam);
    this.lifecycleOwnerProvider = InstanceFactory.create(lifecycleOwnerParam);
    this.engineBindingProvider = InstanceFactory.create(engineBindingParam);
    this.engineMessengerImplProvider = EngineMessengerImpl_Factory.create(engineBindingProvider);
    this.bindEngineMessenger$application_unity201945f1ReleaseProvider = DoubleCheck.provider(engineMessengerImplProvider);
    this.legacyEngineBindingProvider = InstanceFactory.create(legacyEngineBindingParam);
    this.provideBigQueryTracker$application_unity201945f1ReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideBigQueryTracker$application_unity201945f1ReleaseFactory.create(getContextProvider));
    // Built on the cached BigQuery tracker, so the event tracker and every other consumer of that
    // tracker share one BigQueryTracker.
    this.provideEventTracker$application_unity201945f1ReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideEventTracker$application_unity201945f1ReleaseFactory.create(activityProvider, provideBigQueryTracker$application_unity201945f1ReleaseProvider));
    this.provideEngineAdManager$application_unity201945f1ReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideEngineAdManager$application_unity201945f1ReleaseFactory.create(activityProvider, bindEngineMessenger$application_unity201945f1ReleaseProvider, engineBindingProvider, provideEventTracker$application_unity201945f1ReleaseProvider));
    this.provideBaseStoreSettings$application_unity201945f1ReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideBaseStoreSettings$application_unity201945f1ReleaseFactory.create(activityProvider, provideBigQueryTracker$application_unity201945f1ReleaseProvider));
    this.provideEngineGameCenter$application_unity201945f1ReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideEngineGameCenter$application_unity201945f1ReleaseFactory.create(activityProvider, provideBaseStoreSettings$application_unity201945f1ReleaseProvider, bindEngineMessenger$application_unity201945f1ReleaseProvider, provideBigQueryTracker$application_unity201945f1ReleaseProvider));
    this.providePurchaseManagerWrapper$application_unity201945f1ReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvidePurchaseManagerWrapper$application_unity201945f1ReleaseFactory.create(activityProvider, provideBaseStoreSettings$application_unity201945f1ReleaseProvider, bindEngineMessenger$application_unity201945f1ReleaseProvider));
    this.provideGameWallPlugin$application_unity201945f1ReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideGameWallPlugin$application_unity201945f1ReleaseFactory.create(activityProvider, bindEngineMessenger$application_unity201945f1ReleaseProvider, engineBindingProvider, providePurchaseManagerWrapper$application_unity201945f1ReleaseProvider, provideBigQueryTracker$application_unity201945f1ReleaseProvider, provideEngineAdManager$application_unity201945f1ReleaseProvider));
    // The exception handler and startup time come from the parent on each get(), with no
    // DoubleCheck in this component.
    this.getTopExceptionHandlerProvider = new com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getTopExceptionHandler(sabretoothApplicationComponentParam);
    this.getAppStartupTimeProvider = new com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getAppStartupTime(sabretoothApplicationComponentParam);
    this.provideLoadingScreen$application_unity201945f1ReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideLoadingScreen$application_unity201945f1ReleaseFactory.create(getContextProvider));
    // The engine helper takes seventeen inputs, almost every binding above. The AppDeviceContext
    // factory is created inline and not stored, so only this binding uses it. Because the helper
    // is wrapped in DoubleCheck, its factory runs at most once per component.
    this.provideEngineHelper$application_unity201945f1ReleaseProvider = DoubleCheck.provider(SabretoothModule_ProvideEngineHelper$application_unity201945f1ReleaseFactory.create(getContextProvider, provideAppSharedPreferences$application_unity201945f1ReleaseProvider, activityProvider, lifecycleOwnerProvider, bindEngineMessenger$application_unity201945f1ReleaseProvider, legacyEngineBindingProvider, provideBigQueryTracker$application_unity201945f1ReleaseProvider, provideEngineAdManager$application_unity201945f1ReleaseProvider, provideEventTracker$application_unity201945f1ReleaseProvider, provideEngineGameCenter$application_unity201945f1ReleaseProvider, provideGameWallPlugin$application_unity201945f1ReleaseProvider, provideBaseStoreSettings$application_unity201945f1ReleaseProvider, providePurchaseManagerWrapper$application_unity201945f1ReleaseProvider, getTopExceptionHandlerProvider, SabretoothModule_ProvideAppDeviceContext$application_unity201945f1ReleaseFactory.create(), getAppStartupTimeProvider, provideLoadingScreen$application_unity201945f1ReleaseProvider));
  }

  /**
   * Sets four members and returns the same instance. The first get() on each DoubleCheck provider
   * creates the object; later calls, including those from injecting a second activity through this
   * component, return the cached one.
   */
  private LegacyBindingActivity injectLegacyBindingActivity(LegacyBindingActivity instance) {
    LegacyBindingActivity_MembersInjector.injectEngineHelper(instance, provideEngineHelper$application_unity201945f1ReleaseProvider.get());
    LegacyBindingActivity_MembersInjector.injectGwp(instance, provideGameWallPlugin$application_unity201945f1ReleaseProvider.get());
    // Reads the parent directly; a null result throws NullPointerException with this message
    // instead of injecting null.
    LegacyBindingActivity_MembersInjector.injectTopExceptionHandler(instance, Preconditions.checkNotNull(sabretoothApplicationComponent.getTopExceptionHandler(), "Cannot return null from a non-@Nullable component method"));
    LegacyBindingActivity_MembersInjector.injectEngineAdManager(instance, provideEngineAdManager$application_unity201945f1ReleaseProvider.get());
    return instance;
  }

  /**
   * Sets the same four members through the LegacyBindingActivity injector, so any change to the
   * injected members must be made in both methods.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    LegacyBindingActivity_MembersInjector.injectEngineHelper(instance, provideEngineHelper$application_unity201945f1ReleaseProvider.get());
    LegacyBindingActivity_MembersInjector.injectGwp(instance, provideGameWallPlugin$application_unity201945f1ReleaseProvider.get());
    LegacyBindingActivity_MembersInjector.injectTopExceptionHandler(instance, Preconditions.checkNotNull(sabretoothApplicationComponent.getTopExceptionHandler(), "Cannot return null from a non-@Nullable component method"));
    LegacyBindingActivity_MembersInjector.injectEngineAdManager(instance, provideEngineAdManager$application_unity201945f1ReleaseProvider.get());
    return instance;
  }

  @Override
  public void inject(LegacyBindingActivity legacyBindingActivity) {
    injectLegacyBindingActivity(legacyBindingActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  /**
   * Parameter order differs from the constructor's, which takes the application component first.
   */
  private static final class Factory implements SabretoothComponent.Factory {
    @Override
    public SabretoothComponent create(LifecycleOwner lifecycleOwnerParam,
        EngineBinding engineBindingParam, LegacyEngineBinding legacyEngineBindingParam,
        Activity activityParam, SabretoothApplicationComponent sabretoothApplicationComponentParam) {
      // Any null argument fails here with NullPointerException before the component exists, so
      // initialize never sees a null input.
      Preconditions.checkNotNull(lifecycleOwnerParam);
      Preconditions.checkNotNull(engineBindingParam);
      Preconditions.checkNotNull(legacyEngineBindingParam);
      Preconditions.checkNotNull(activityParam);
      Preconditions.checkNotNull(sabretoothApplicationComponentParam);
      return new DaggerSabretoothComponent(sabretoothApplicationComponentParam, lifecycleOwnerParam, engineBindingParam, legacyEngineBindingParam, activityParam);
    }
  }

  /**
   * Adapter that exposes the parent's startup time as a Provider and reads the parent on every
   * get().
   */
  private static class com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getAppStartupTime implements Provider<Long> {
    private final SabretoothApplicationComponent sabretoothApplicationComponent;

    com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getAppStartupTime(
        SabretoothApplicationComponent sabretoothApplicationComponent) {
      this.sabretoothApplicationComponent = sabretoothApplicationComponent;
    }

    @Override
    public Long get() {
      // Unlike the other two adapters, this one passes the value on without a checkNotNull.
      return sabretoothApplicationComponent.getAppStartupTime();
    }
  }

  /**
   * Adapter for the parent's exception handler, used only by the engine helper binding; the inject
   * methods call the parent directly.
   */
  private static class com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getTopExceptionHandler implements Provider<TopExceptionHandler> {
    private final SabretoothApplicationComponent sabretoothApplicationComponent;

    com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getTopExceptionHandler(
        SabretoothApplicationComponent sabretoothApplicationComponent) {
      this.sabretoothApplicationComponent = sabretoothApplicationComponent;
    }

    @Override
    public TopExceptionHandler get() {
      return Preconditions.checkNotNull(sabretoothApplicationComponent.getTopExceptionHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Adapter for the parent's Context, used by the shared preferences, BigQuery tracker, loading
   * screen and engine helper bindings.
   */
  private static class com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getContext implements Provider<Context> {
    private final SabretoothApplicationComponent sabretoothApplicationComponent;

    com_ixtenix_sabretooth_di_SabretoothApplicationComponent_getContext(
        SabretoothApplicationComponent sabretoothApplicationComponent) {
      this.sabretoothApplicationComponent = sabretoothApplicationComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(sabretoothApplicationComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
