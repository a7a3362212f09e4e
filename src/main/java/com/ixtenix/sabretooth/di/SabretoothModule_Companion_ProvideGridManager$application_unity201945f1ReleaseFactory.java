/*
 * Provides a GridManager from an Activity, a startup time and a RemoteConfigManager. These are
 * pulled from their providers on each get() and passed to the module companion, whose result must
 * be non-null. The startup time arrives as a boxed Long and is unboxed into the long parameter of
 * the static method.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideGridManager$application_unity201945f1ReleaseFactory implements Factory<GridManager> {
  private final Provider<Activity> activityProvider;

  /**
   * A null from this provider throws a NullPointerException during unboxing, before the module
   * method runs. Any non-null value, including 0, is passed through as its long value.
   */
  private final Provider<Long> startupTimeProvider;

  private final Provider<RemoteConfigManager> remoteConfigManagerProvider;

  public SabretoothModule_Companion_ProvideGridManager$application_unity201945f1ReleaseFactory(
      Provider<Activity> activityProvider, Provider<Long> startupTimeProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider) {
    this.activityProvider = activityProvider;
    this.startupTimeProvider = startupTimeProvider;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
  }

  @Override
  public GridManager get() {
    // The remote config manager is fetched last, only after the activity and the startup time have
    // resolved.
    return provideGridManager$application_unity201945f1Release(activityProvider.get(), startupTimeProvider.get(), remoteConfigManagerProvider.get());
  }

  public static SabretoothModule_Companion_ProvideGridManager$application_unity201945f1ReleaseFactory create(
      Provider<Activity> activityProvider, Provider<Long> startupTimeProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider) {
    return new SabretoothModule_Companion_ProvideGridManager$application_unity201945f1ReleaseFactory(activityProvider, startupTimeProvider, remoteConfigManagerProvider);
  }

  public static GridManager provideGridManager$application_unity201945f1Release(Activity activity,
      long startupTime, RemoteConfigManager remoteConfigManager) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideGridManager$application_unity201945f1Release(activity, startupTime, remoteConfigManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
