/*
 * Registers five ad storage controllers with Dagger, each a singleton under its own @Named key, so
 * every injection of one name gets the same instance. Banner and rewarded each have two names, and
 * native has only its RTB name. The banner controllers are built with AppServices; the native and
 * rewarded ones take no arguments.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdStorageController;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdStorageController;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdUnitResult;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdStorageController;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Provides the storage controllers: one for the waterfall results and one for the RTB results of
 * each ad type.
 */
@dagger.Module
public abstract class AdStorageModule {

    @Provides
    @Singleton
    @Named("DefaultBannerAdStorageController")
    static AdStorageController<DefaultBannerAdUnitResult> provideDefaultBannerAdStorageController(AppServices appServices) {
        // This is a distinct object from the banner RTB controller below, although the class is
        // the same. Dagger scopes per binding key, so the two names never share stored results.
        return new DefaultBannerAdStorageController(appServices);
    }

    @Provides
    @Singleton
    @Named("DefaultBannerRtbAdStorageController")
    static AdStorageController<DefaultBannerAdUnitResult> provideDefaultBannerRtbAdStorageController(AppServices appServices) {
        return new DefaultBannerAdStorageController(appServices);
    }

    @Provides
    @Singleton
    @Named("DefaultNativeRtbAdStorageController")
    static AdStorageController<DefaultNativeAdUnitResult> provideNativeRtbAdStorageController() {
        return new DefaultNativeAdStorageController();
    }

    @Provides
    @Singleton
    @Named("DefaultRewardedAdStorageController")
    static AdStorageController<DefaultRewardedAdUnitResult> provideRewardedAdStorageController() {
        return new DefaultRewardedAdStorageController();
    }

    @Provides
    @Singleton
    @Named("DefaultRewardedRtbAdStorageController")
    static AdStorageController<DefaultRewardedAdUnitResult> provideRewardedRtbAdStorageController() {
        // This uses the same class as the rewarded controller above but is a separate singleton
        // for this name, so results added to one are not seen in the other.
        return new DefaultRewardedAdStorageController();
    }
}
