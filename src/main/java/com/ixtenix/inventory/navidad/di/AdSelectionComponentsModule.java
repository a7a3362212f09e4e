/*
 * Declares the singleton-scoped bindings behind ad selection: the adapter registry, the adapter
 * filter factory, the selector factory, the stop-condition factory and the selector registry. The
 * selector registry is built from the selector and stop-condition factories bound here. The
 * selector factory takes four named RTB storage controllers, one per ad format. With @Singleton
 * the component creates each of these once and hands the same instance to every consumer.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdUnitResult;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistry;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistryImpl;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactory;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory;
import com.ixtenix.inventory.navidad.core.factories.AdSelectorFactory;
import com.ixtenix.inventory.navidad.core.factories.StopConditionFactory;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistryImpl;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.Module;
import dagger.Provides;

import java.util.Set;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public  abstract class AdSelectionComponentsModule {

    /**
     * The Set gathers every AdAdapterFactory contributed to the set binding. The factory qualified
     * as ExternalAdapterFactory is passed separately as the default, and both go to
     * AdAdapterRegistryImpl along with AppServices.
     */
    @Provides
    @Singleton
    static AdAdapterRegistry provideAdAdapterRegistry(AppServices appServices, Set<AdAdapterFactory> factories, @Named("ExternalAdapterFactory") AdAdapterFactory defaultFactory) {
        return new AdAdapterRegistryImpl(appServices, factories, defaultFactory);
    }

    @Provides
    @Singleton
    static AdAdapterFilterFactory provideAdAdpterFilterFactory() {
        return new AdAdapterFilterFactory();
    }

    @Provides
    @Singleton
    static AdSelectorFactory provideAdSelectorFactory(@Named("DefaultBannerRtbAdStorageController") AdStorageController<DefaultBannerAdUnitResult> defaultBannerRtbStorage,
                                                      @Named("DefaultInterstitialRtbAdStorageController") AdStorageController<DefaultInterstitialAdUnitResult> defaultInterstitialRtbStorage,
                                                      @Named("DefaultRewardedRtbAdStorageController") AdStorageController<DefaultRewardedAdUnitResult> defaultRewardedRtbStorage,
                                                      @Named("DefaultNativeRtbAdStorageController") AdStorageController<DefaultNativeAdUnitResult> defaultNativeRtbStorage) {
        return new AdSelectorFactory(defaultBannerRtbStorage, defaultInterstitialRtbStorage, defaultRewardedRtbStorage, defaultNativeRtbStorage);
    }

    /**
     * Both arguments are singletons from this module, so the registry shares the same selector and
     * stop-condition factories with any other class that injects them.
     */
    @Provides
    @Singleton
    static AdSelectorRegistry provideAdSelectorRegistry(AdSelectorFactory adSelectorFactory, StopConditionFactory stopConditionFactory) {
        return new AdSelectorRegistryImpl(adSelectorFactory, stopConditionFactory);
    }

    @Provides
    @Singleton
    static StopConditionFactory provideStopConditionFactory() {
        return new StopConditionFactory();
    }
}
