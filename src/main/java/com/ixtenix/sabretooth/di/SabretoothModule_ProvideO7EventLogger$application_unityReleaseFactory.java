/*
 * Dagger factory that supplies an O7EventLogger from an Activity and a BigQueryTracker taken from
 * their providers on each get(). It calls SabretoothModule's static provides method directly
 * rather than going through a companion. Nothing is cached between calls.
 */
package com.ixtenix.sabretooth.di;

import android.app.Activity;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker;
import com.ixtenix.inventory.interfaces.O7EventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SabretoothModule_ProvideO7EventLogger$application_unityReleaseFactory implements Factory<O7EventLogger> {
    private final Provider<Activity> activityProvider;

    private final Provider<BigQueryTracker> bqTrackerProvider;

    public SabretoothModule_ProvideO7EventLogger$application_unityReleaseFactory(
            Provider<Activity> activityProvider, Provider<BigQueryTracker> bqTrackerProvider) {
        this.activityProvider = activityProvider;
        this.bqTrackerProvider = bqTrackerProvider;
    }

    @Override
    public O7EventLogger get() {
        return provideO7EventLogger$application_unityRelease(activityProvider.get(), bqTrackerProvider.get());
    }

    /**
     * Only stores the providers. The Activity and tracker are fetched lazily in get().
     */
    public static SabretoothModule_ProvideO7EventLogger$application_unityReleaseFactory create(
            Provider<Activity> activityProvider, Provider<BigQueryTracker> bqTrackerProvider) {
        return new SabretoothModule_ProvideO7EventLogger$application_unityReleaseFactory(activityProvider, bqTrackerProvider);
    }

    public static O7EventLogger provideO7EventLogger$application_unityRelease(Activity activity,
            BigQueryTracker bqTracker) {
        // A null result from the module becomes a NullPointerException carrying this message.
        return Preconditions.checkNotNull(SabretoothModule.provideO7EventLogger$application_unityRelease(activity, bqTracker), "Cannot return null from a non-@Nullable @Provides method");
    }
}
