/*
 * Supplies DefaultBannerAdStorageController instances for the dependency graph. It keeps a single
 * AppServices provider that is resolved on each get call and passed through newInstance to the
 * controller constructor.
 */
package com.ixtenix.inventory.navidad.ads.banners.defaultad;

import com.ixtenix.inventory.navidad.AppServices;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultBannerAdStorageController_Factory
        implements Factory<DefaultBannerAdStorageController> {
    private final Provider<AppServices> appServicesProvider;

    public DefaultBannerAdStorageController_Factory(Provider<AppServices> appServicesProvider) {
        this.appServicesProvider = appServicesProvider;
    }

    public static DefaultBannerAdStorageController_Factory create(
            Provider<AppServices> appServicesProvider) {
        return new DefaultBannerAdStorageController_Factory(appServicesProvider);
    }

    /**
     * This builds the controller from a resolved AppServices, so the comparator setup in the
     * constructor runs for every instance.
     */
    public static DefaultBannerAdStorageController newInstance(AppServices appServices) {
        return new DefaultBannerAdStorageController(appServices);
    }

    @Override
    public DefaultBannerAdStorageController get() {
        // The provider is read on each call, not when the factory is created.
        return newInstance(appServicesProvider.get());
    }
}
