/*
 * Supplies DefaultRewardedAdDisplayRegistry instances to Dagger from a single provider of the
 * rewarded-ad storage controller. get() asks that provider for a storage controller and passes it
 * through newInstance to the registry constructor, so each call creates a new registry.
 */
package com.ixtenix.inventory.navidad.ads.rewarded.defaultad;

import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultRewardedAdDisplayRegistry_Factory implements Factory<DefaultRewardedAdDisplayRegistry> {
    private final Provider<AdStorageController<DefaultRewardedAdUnitResult>> adStorageControllerProvider;

    public DefaultRewardedAdDisplayRegistry_Factory(Provider<AdStorageController<DefaultRewardedAdUnitResult>> adStorageControllerProvider) {
        this.adStorageControllerProvider = adStorageControllerProvider;
    }

    public static DefaultRewardedAdDisplayRegistry_Factory create(Provider<AdStorageController<DefaultRewardedAdUnitResult>> adStorageControllerProvider) {
        return new DefaultRewardedAdDisplayRegistry_Factory(adStorageControllerProvider);
    }

    public static DefaultRewardedAdDisplayRegistry newInstance(AdStorageController<DefaultRewardedAdUnitResult> adStorageController) {
        return new DefaultRewardedAdDisplayRegistry(adStorageController);
    }

    @Override
    public DefaultRewardedAdDisplayRegistry get() {
        // The storage controller is fetched on every call, so whether registries share one storage
        // depends on the provider's scope.
        return newInstance(adStorageControllerProvider.get());
    }
}
