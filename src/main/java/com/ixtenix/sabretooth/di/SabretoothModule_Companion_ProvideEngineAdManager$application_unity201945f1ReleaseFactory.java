/*
 * Builds an EngineAdManager from four injected providers. get() pulls an Activity, an
 * EngineMessenger, an EngineBinding and an EventTracker, in that order, and passes them to the
 * static provide method. That method calls the module companion and throws if the result is null.
 * The constructor and create() only store the providers, so nothing is resolved until get() runs.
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

public final class SabretoothModule_Companion_ProvideEngineAdManager$application_unity201945f1ReleaseFactory implements Factory<EngineAdManager> {
  private final Provider<Activity> activityProvider;

  private final Provider<EngineMessenger> engineMessengerProvider;

  private final Provider<EngineBinding> engineBindingProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public SabretoothModule_Companion_ProvideEngineAdManager$application_unity201945f1ReleaseFactory(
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
    // Java evaluates these arguments left to right, so if one provider throws, the later providers
    // are never queried and no manager is built.
    return provideEngineAdManager$application_unity201945f1Release(activityProvider.get(), engineMessengerProvider.get(), engineBindingProvider.get(), eventTrackerProvider.get());
  }

  public static SabretoothModule_Companion_ProvideEngineAdManager$application_unity201945f1ReleaseFactory create(
      Provider<Activity> activityProvider, Provider<EngineMessenger> engineMessengerProvider,
      Provider<EngineBinding> engineBindingProvider,
      Provider<EventTracker> eventTrackerProvider) {
    return new SabretoothModule_Companion_ProvideEngineAdManager$application_unity201945f1ReleaseFactory(activityProvider, engineMessengerProvider, engineBindingProvider, eventTrackerProvider);
  }

  /**
   * A caller that already holds the four objects can use this without any providers.
   * Preconditions.checkNotNull turns a null from the module into a NullPointerException that
   * carries the message below.
   */
  public static EngineAdManager provideEngineAdManager$application_unity201945f1Release(
      Activity activity, EngineMessenger engineMessenger, EngineBinding engineBinding,
      EventTracker eventTracker) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideEngineAdManager$application_unity201945f1Release(activity, engineMessenger, engineBinding, eventTracker), "Cannot return null from a non-@Nullable @Provides method");
  }
}
