/*
 * Supplies DefaultBannerAdDisplayRegistry objects. It holds a provider for the banner storage
 * controller, and each get() builds a new registry around the value that provider returns.
 * newInstance builds a registry from a ready storage controller, and create wraps a provider in a
 * new factory.
 */
package com.ixtenix.inventory.navidad.ads.banners.defaultad;

import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultBannerAdDisplayRegistry_Factory
        implements Factory<DefaultBannerAdDisplayRegistry> {
    private final Provider<AdStorageController<DefaultBannerAdUnitResult>>
            adStorageControllerProvider;

    public DefaultBannerAdDisplayRegistry_Factory(
            Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider) {
        this.adStorageControllerProvider = adStorageControllerProvider;
    }

    public static DefaultBannerAdDisplayRegistry_Factory create(Provider<AdStorageController<DefaultBannerAdUnitResult>> adStorageControllerProvider) {
        return new DefaultBannerAdDisplayRegistry_Factory(adStorageControllerProvider);
    }

    public static DefaultBannerAdDisplayRegistry newInstance(AdStorageController<DefaultBannerAdUnitResult> adStorageController) {
        return new DefaultBannerAdDisplayRegistry(adStorageController);
    }

    @Override
    public DefaultBannerAdDisplayRegistry get() {
        // Builds a new registry on every call; any sharing of the storage controller comes from
        // the provider.
        return newInstance(adStorageControllerProvider.get());
    }
}
