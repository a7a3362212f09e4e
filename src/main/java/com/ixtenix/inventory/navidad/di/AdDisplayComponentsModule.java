/*
 * Dagger module that wires the display side for each of four ad formats: banner, interstitial,
 * native and rewarded. Each format gets a display registry and a result processor, and both are
 * built on that format's storage controller, which is injected by @Named string. Banner uses a
 * dedicated processor class; the other three use the generic BaseAdUnitResultProcessor. Installing
 * this module also installs AdStorageModule. All bindings are singletons, and the notifier binding
 * hands out the O7AdsNavidad instance itself.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.O7AdsNavidad;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdDisplayRegistry;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResultProcessor;
import com.ixtenix.inventory.navidad.ads.banners.ui.BannerAdDisplayChoreographer;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdDisplayRegistry;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdDisplayRegistry;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdUnitResult;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdDisplayRegistry;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.core.display.AdDisplayRegistry;
import com.ixtenix.inventory.navidad.core.display.AdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.display.BaseAdUnitResultProcessor;
import com.ixtenix.inventory.navidad.core.selection.O7AdsNavidadNotifier;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module(includes = {
        AdStorageModule.class
})
public abstract class AdDisplayComponentsModule {

    @Provides
    @Singleton
    static BannerAdDisplayChoreographer provideBannerAdDisplayChoreographer() {
        // No dependencies; one shared choreographer per component.
        return new BannerAdDisplayChoreographer();
    }

    @Provides
    @Named("DefaultBannerAdDisplayRegistry")
    @Singleton
    static AdDisplayRegistry<DefaultBannerAdUnitResult> provideDefaultBannerAdDisplayRegistry(@Named("DefaultBannerAdStorageController") AdStorageController<DefaultBannerAdUnitResult> adStorageController) {
        return new DefaultBannerAdDisplayRegistry(adStorageController);
    }

    @Provides
    @Named("DefaultBannerAdUnitResultProcessor")
    @Singleton
    static AdUnitResultProcessor<DefaultBannerAdUnitResult> provideDefaultBannerAdUnitResultProcessor(@Named("DefaultBannerAdStorageController") AdStorageController<DefaultBannerAdUnitResult> adStorageController) {
        return new DefaultBannerAdUnitResultProcessor(adStorageController);
    }

    @Provides
    @Named("DefaultInterstitialAdDisplayRegistry")
    @Singleton
    static AdDisplayRegistry<DefaultInterstitialAdUnitResult> provideDefaultInterstitialAdDisplayRegistry(@Named("DefaultInterstitialAdStorageController") AdStorageController<DefaultInterstitialAdUnitResult> adStorageController) {
        return new DefaultInterstitialAdDisplayRegistry(adStorageController);
    }

    @Provides
    @Named("DefaultInterstitialAdUnitResultProcessor")
    @Singleton
    static AdUnitResultProcessor<DefaultInterstitialAdUnitResult> provideDefaultInterstitialAdUnitResultProcessor(@Named("DefaultInterstitialAdStorageController") AdStorageController<DefaultInterstitialAdUnitResult> adStorageController) {
        // Interstitials have no dedicated processor type, so the generic processor is created,
        // with its type inferred as DefaultInterstitialAdUnitResult.
        return new BaseAdUnitResultProcessor<>(adStorageController);
    }

    @Provides
    @Named("DefaultNativeAdDisplayRegistry")
    @Singleton
    static AdDisplayRegistry<DefaultNativeAdUnitResult> provideDefaultNativeAdDisplayRegistry(@Named("DefaultNativeAdStorageController") AdStorageController<DefaultNativeAdUnitResult> adStorageController) {
        return new DefaultNativeAdDisplayRegistry(adStorageController);
    }

    @Provides
    @Named("DefaultNativeAdUnitResultProcessor")
    @Singleton
    static AdUnitResultProcessor<DefaultNativeAdUnitResult> provideDefaultNativeAdUnitResultProcessor(@Named("DefaultNativeAdStorageController") AdStorageController<DefaultNativeAdUnitResult> adStorageController) {
        // Native uses the same generic processor as interstitial, typed by the native storage
        // controller.
        return new BaseAdUnitResultProcessor<>(adStorageController);
    }

    @Provides
    @Named("DefaultRewardedAdDisplayRegistry")
    @Singleton
    static AdDisplayRegistry<DefaultRewardedAdUnitResult> provideDefaultRewardedAdDisplayRegistry(@Named("DefaultRewardedAdStorageController") AdStorageController<DefaultRewardedAdUnitResult> adStorageController) {
        return new DefaultRewardedAdDisplayRegistry(adStorageController);
    }

    @Provides
    @Named("DefaultRewardedAdUnitResultProcessor")
    @Singleton
    static AdUnitResultProcessor<DefaultRewardedAdUnitResult> provideDefaultRewardedAdUnitResultProcessor(@Named("DefaultRewardedAdStorageController") AdStorageController<DefaultRewardedAdUnitResult> adStorageController) {
        // Rewarded also uses the generic processor, bound to the rewarded storage controller.
        return new BaseAdUnitResultProcessor<>(adStorageController);
    }

    @Provides
    @Singleton
    static O7AdsNavidadNotifier provideO7AdsNavidadNotifier(O7AdsNavidad o7AdsNavidad) {
        // Returns the injected object, so O7AdsNavidadNotifier and O7AdsNavidad resolve to the
        // same instance.
        return o7AdsNavidad;
    }
}
