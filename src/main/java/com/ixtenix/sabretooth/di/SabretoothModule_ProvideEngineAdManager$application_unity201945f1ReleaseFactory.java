/*
 * Assembles the EngineAdManager from four inputs: an Activity, an engine messenger, an
 * EngineBinding and an EventTracker. Each input is a Provider kept in a final field and resolved
 * only inside get(), so building the factory constructs no dependencies. EventTracker is the type
 * the event-tracker factory in this package returns. Every get() calls the module again, and this
 * class keeps no instance.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.engine.EngineBinding;
import com.ixtenix.engine.EngineMessenger;
import com.ixtenix.engine.ads.EngineAdManager;
import com.ixtenix.funnetworks.tracker.EventTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideEngineAdManager$application_unity201945f1ReleaseFactory implements Factory<EngineAdManager> {
  private final Provider<Activity> activityProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  private final Provider<EngineBinding> engineBindingProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  /**
   * The constructor and create() take the providers in the same order as the static method's
   * parameters, and get() depends on that positional match when it forwards the resolved values.
   */
  public SabretoothModule_ProvideEngineAdManager$application_unity201945f1ReleaseFactory(
      Provider<Activity> activityProvider, Provider<EngineMessenger> engineMessengerProvider,
      Provider<EngineBinding> engineBindingProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.activityProvider = activityProvider;
    this.engineMessengerProvider = engineMessengerProvider;
    this.engineBindingProvider = engineBindingProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public EngineAdManager get() {
    // Resolution runs left to right: Activity, messenger, binding, then tracker. An exception from
    // an earlier provider stops the later ones from being called.
    return provideEngineAdManager$application_unity201945f1Release(activityProvider.get(), engineMessengerProvider.get(), engineBindingProvider.get(), eventTrackerProvider.get());
  }

  public static SabretoothModule_ProvideEngineAdManager$application_unity201945f1ReleaseFactory create(
      Provider<Activity> activityProvider, Provider<EngineMessenger> engineMessengerProvider,
      Provider<EngineBinding> engineBindingProvider,
      Provider<EventTracker> eventTrackerProvider) {
    return new SabretoothModule_ProvideEngineAdManager$application_unity201945f1ReleaseFactory(activityProvider, engineMessengerProvider, engineBindingProvider, eventTrackerProvider);
  }

  public static EngineAdManager provideEngineAdManager$application_unity201945f1Release(
      Activity activity, EngineMessenger engineMessenger, EngineBinding engineBinding,
      EventTracker eventTracker) {
    // This static entry serves callers that already have the four arguments; a null from the
    // module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(SabretoothModule.provideEngineAdManager$application_unity201945f1Release(activity, engineMessenger, engineBinding, eventTracker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
