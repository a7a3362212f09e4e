/*
 * Creates a BigQueryTracker from a Context by calling the module method on every get(). This
 * tracker type is also a parameter of the store-settings, event-tracker, game-center and
 * engine-helper factories in this package.
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideBigQueryTracker$application_unity201945f1ReleaseFactory implements Factory<BigQueryTracker> {
  private final Provider<Context> contextProvider;

  public SabretoothModule_ProvideBigQueryTracker$application_unity201945f1ReleaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BigQueryTracker get() {
    // Nothing is cached, so two get() calls run the module method twice; any sharing of one
    // tracker has to come from whatever holds this factory.
    return provideBigQueryTracker$application_unity201945f1Release(contextProvider.get());
  }

  public static SabretoothModule_ProvideBigQueryTracker$application_unity201945f1ReleaseFactory create(
      Provider<Context> contextProvider) {
    return new SabretoothModule_ProvideBigQueryTracker$application_unity201945f1ReleaseFactory(contextProvider);
  }

  public static BigQueryTracker provideBigQueryTracker$application_unity201945f1Release(
      Context context) {
    // A null tracker from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(SabretoothModule.provideBigQueryTracker$application_unity201945f1Release(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
