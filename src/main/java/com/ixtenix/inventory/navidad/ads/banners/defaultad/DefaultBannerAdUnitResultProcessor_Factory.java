/*
 * Supplies DefaultBannerAdUnitResultProcessor instances for the dependency graph. It keeps one
 * provider for the banner storage controller. The graph calls create once, and each get resolves
 * that provider and builds the processor through newInstance.
 */
package com.ixtenix.inventory.navidad.ads.banners.defaultad;

import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultBannerAdUnitResultProcessor_Factory
        implements Factory<DefaultBannerAdUnitResultProcessor> {
    /**
     * The generic type ties the processor to storage of DefaultBannerAdUnitResult values, so a
     * storage controller for another result type cannot be supplied here.
     */
    private final Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider;

    public DefaultBannerAdUnitResultProcessor_Factory(
            Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider) {
        this.adStorageControllerProvider = adStorageControllerProvider;
    }

    /**
     * Only wraps the provider; no storage controller is resolved until get runs.
     */
    public static DefaultBannerAdUnitResultProcessor_Factory create(
            Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider) {
        return new DefaultBannerAdUnitResultProcessor_Factory(adStorageControllerProvider);
    }

    /**
     * Lets callers build a processor from a storage controller they already hold, without going
     * through a provider.
     */
    public static DefaultBannerAdUnitResultProcessor newInstance(
            AdStorageController<DefaultBannerAdUnitResult> adStorageController) {
        return new DefaultBannerAdUnitResultProcessor(adStorageController);
    }

    @Override
    public DefaultBannerAdUnitResultProcessor get() {
        // The provider is queried on every call, so whether processors share one storage
        // controller depends on how that provider is scoped.
        return newInstance(adStorageControllerProvider.get());
    }
}
