/*
 * Builds the application-level object graph from a context, the Application and a startup time
 * passed to its Factory. The constructor stores the plain values, then initialize wires the
 * providers: the context is wrapped as a constant provider, the exception callback factory reads
 * it, and the exception handler factory reads both. The handler sits behind DoubleCheck, so it is
 * created on first use and shared by getTopExceptionHandler and by inject, which writes it into
 * the application. The other getters return the stored values or call the module directly.
 */
package com.ixtenix.sabretooth.di;

import android.app.Application;
import android.content.Context;

import com.ixtenix.funnetworks.exceptions.OnTopExceptionCallback;
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManager;
import com.ixtenix.sabretooth.SabretoothApplication;
import com.ixtenix.sabretooth.SabretoothApplication_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSabretoothApplicationComponent implements SabretoothApplicationComponent {
  private final SabretoothApplicationModule sabretoothApplicationModule;

  /**
   * Boxed copy of the startup time; getAppStartupTime unboxes it back to a long.
   */
  private final Long appStartupTime;

  private final Context applicationContext;

  private Provider<Context> applicationContextProvider;

  private Provider<OnTopExceptionCallback> provideOnTopExceptionCallback$application_unity201945f1ReleaseProvider;

  private Provider<TopExceptionHandler> provideTopExceptionHandler$application_unity201945f1ReleaseProvider;

  private DaggerSabretoothApplicationComponent(
      SabretoothApplicationModule sabretoothApplicationModuleParam,
      Context applicationContextParam,
      Application appParam,
      Long appStartupTimeParam) {
    this.appStartupTime = appStartupTimeParam;
    this.applicationContext = applicationContextParam;
    this.sabretoothApplicationModule = sabretoothApplicationModuleParam;
    initialize(applicationContextParam, appParam, appStartupTimeParam);
  }

  public static SabretoothApplicationComponent.Factory factory() {
    return new Factory();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Context applicationContextParam, final Application appParam,
      final Long appStartupTimeParam) {
    // Set first because both factories below capture this provider when they are created.
    this.applicationContextProvider = InstanceFactory.create(applicationContextParam);
    this.provideOnTopExceptionCallback$application_unity201945f1ReleaseProvider = SabretoothApplicationModule_ProvideOnTopExceptionCallback$application_unity201945f1ReleaseFactory.create(sabretoothApplicationModule, applicationContextProvider);
    // DoubleCheck caches the first value, so the handler and the callback it needs are built once
    // per component, while the callback provider on its own would create a new one per get.
    this.provideTopExceptionHandler$application_unity201945f1ReleaseProvider = DoubleCheck.provider(SabretoothApplicationModule_ProvideTopExceptionHandler$application_unity201945f1ReleaseFactory.create(sabretoothApplicationModule, provideOnTopExceptionCallback$application_unity201945f1ReleaseProvider, applicationContextProvider));
  }

  @Override
  public void inject(SabretoothApplication sabretoothApplication) {
    injectSabretoothApplication(sabretoothApplication);
  }

  @Override
  public long getAppStartupTime() {
    return appStartupTime;
  }

  @Override
  public Context getContext() {
    return applicationContext;
  }

  @Override
  public RemoteConfigManager getRemoteConfigManager() {
    // Not cached here: each call asks the module afresh.
    return SabretoothApplicationModule_ProvideRemoteConfigManager$application_unity201945f1ReleaseFactory.provideRemoteConfigManager$application_unity201945f1Release(sabretoothApplicationModule);
  }

  @Override
  public TopExceptionHandler getTopExceptionHandler() {
    return provideTopExceptionHandler$application_unity201945f1ReleaseProvider.get();
  }

  private SabretoothApplication injectSabretoothApplication(SabretoothApplication instance) {
    // Same cached handler instance that getTopExceptionHandler returns.
    SabretoothApplication_MembersInjector.injectTopExceptionHandler(instance, provideTopExceptionHandler$application_unity201945f1ReleaseProvider.get());
    return instance;
  }

  private static final class Factory implements SabretoothApplicationComponent.Factory {
    @Override
    public SabretoothApplicationComponent create(Context applicationContext, Application app,
        long appStartupTime) {
      Preconditions.checkNotNull(applicationContext);
      Preconditions.checkNotNull(app);
      Preconditions.checkNotNull(appStartupTime);
      // A new SabretoothApplicationModule is created for each component, so module state is not
      // shared between components.
      return new DaggerSabretoothApplicationComponent(new SabretoothApplicationModule(), applicationContext, app, appStartupTime);
    }
  }
}
