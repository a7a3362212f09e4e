/*
 * Supplies a BigQueryTracker on demand by taking a Context from the injected provider and passing
 * it to the module companion's provide method, which must not return null. Each get() call runs
 * the module method again, and this class keeps no instance between calls.
 */
package com.ixtenix.sabretooth.di;

import android.content.Context;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_Companion_ProvideBigQueryTracker$application_unity201945f1ReleaseFactory implements Factory<BigQueryTracker> {
  /**
   * This provider is queried once per get() call, so the tracker receives whatever Context the
   * provider returns at that moment.
   */
  private final Provider<Context> contextProvider;

  public SabretoothModule_Companion_ProvideBigQueryTracker$application_unity201945f1ReleaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BigQueryTracker get() {
    return provideBigQueryTracker$application_unity201945f1Release(contextProvider.get());
  }

  public static SabretoothModule_Companion_ProvideBigQueryTracker$application_unity201945f1ReleaseFactory create(
      Provider<Context> contextProvider) {
    return new SabretoothModule_Companion_ProvideBigQueryTracker$application_unity201945f1ReleaseFactory(contextProvider);
  }

  public static BigQueryTracker provideBigQueryTracker$application_unity201945f1Release(
      Context context) {
    return Preconditions.checkNotNull(SabretoothModule.Companion.provideBigQueryTracker$application_unity201945f1Release(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
