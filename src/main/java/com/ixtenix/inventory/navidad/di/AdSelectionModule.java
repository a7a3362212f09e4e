/*
 * Binds four selector controllers, one each for banner, interstitial, native and rewarded ads, as
 * singletons told apart only by a name qualifier, since all four share the AdSelectorController
 * type. Each provider method takes the same nine kinds of input and passes them straight to its
 * format's constructor. Only the storage controller and the two task executors differ per format,
 * and each is chosen by a qualifier name that embeds the format. Installing this module also
 * installs the four modules listed in includes. Every method is static, so the abstract module
 * class is never instantiated.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdSelectorController;
import com.ixtenix.inventory.navidad.ads.banners.defaultad.DefaultBannerAdUnitResult;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdSelectorController;
import com.ixtenix.inventory.navidad.ads.interstitials.defaultad.DefaultInterstitialAdUnitResult;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdSelectorController;
import com.ixtenix.inventory.navidad.ads.natives.defaultad.DefaultNativeAdUnitResult;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdSelectorController;
import com.ixtenix.inventory.navidad.ads.rewarded.defaultad.DefaultRewardedAdUnitResult;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistry;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.common.running.ComponentRunningController;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorController;
import com.ixtenix.inventory.navidad.core.selection.AdSelectorRegistry;
import com.ixtenix.inventory.navidad.core.selection.O7AdsNavidadNotifier;
import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

import dagger.Provides;

import java.beans.PropertyChangeSupport;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Any consumer asking for one of these controllers must carry one of the four names below, because
 * none of these bindings serves an unqualified AdSelectorController request.
 */
@dagger.Module(
        includes = {
                TaskExecutorModule.class,
                AdSelectionComponentsModule.class,
                AdStorageModule.class,
                CommonComponentsModule.class
        }
)
public abstract class AdSelectionModule {
    // Builds the banner controller. The two TaskExecutorService parameters differ only by
    // qualifier. DefaultBannerSelectorControllerGuavaTaskExecutor fills the fourth constructor
    // slot and BannerGuavaTaskExecutor fills the fifth. Both have the same type, so swapping them
    // would still compile but would hand each job to the other executor. The storage controller is
    // typed by DefaultBannerAdUnitResult, so a storage binding for another format cannot be passed
    // here.
    @Provides
    @Singleton
    @Named("DefaultBannerAdSelectorController")
    static AdSelectorController provideDefaultBannerAdSelectorController(AdAdapterRegistry adAdapterRegistry,
                                                                         AdSelectorRegistry adSelectorRegistry,
                                                                         @Named("DefaultBannerAdStorageController") AdStorageController<DefaultBannerAdUnitResult> storageController,
                                                                         @Named("DefaultBannerSelectorControllerGuavaTaskExecutor") TaskExecutorService defaultSelectorTaskExecutorService,
                                                                         @Named("BannerGuavaTaskExecutor") TaskExecutorService taskExecutorService,
                                                                         AppServices appServices,
                                                                         O7AdsNavidadNotifier notifier,
                                                                         @Named("AtomicComponentRunningController") ComponentRunningController componentRunningController,
                                                                         PropertyChangeSupport propertyChangeSupport) {
        // A new controller is constructed on every call, so only the @Singleton scope keeps a
        // single banner controller for the component's lifetime.
        return new DefaultBannerAdSelectorController(adAdapterRegistry, adSelectorRegistry, storageController, defaultSelectorTaskExecutorService, taskExecutorService, appServices, notifier, componentRunningController, propertyChangeSupport);
    }

    // Builds the interstitial controller in the same shape as the banner method, with each
    // per-format input swapped for its interstitial counterpart. Storage is
    // DefaultInterstitialAdStorageController, the default-selector slot takes
    // DefaultInterstitialSelectorControllerGuavaTaskExecutor and the general slot takes
    // InterstitialGuavaTaskExecutor. The registries, AppServices, notifier,
    // AtomicComponentRunningController and PropertyChangeSupport come from the same bindings that
    // all four methods request.
    @Provides
    @Singleton
    @Named("DefaultInterstitialAdSelectorController")
    static AdSelectorController provideDefaultInterstitialAdSelectorController(AdAdapterRegistry adAdapterRegistry,
                                                                               AdSelectorRegistry adSelectorRegistry,
                                                                               @Named("DefaultInterstitialAdStorageController") AdStorageController<DefaultInterstitialAdUnitResult> storageController,
                                                                               @Named("DefaultInterstitialSelectorControllerGuavaTaskExecutor") TaskExecutorService defaultSelectorTaskExecutorService,
                                                                               @Named("InterstitialGuavaTaskExecutor") TaskExecutorService taskExecutorService,
                                                                               AppServices appServices,
                                                                               O7AdsNavidadNotifier notifier,
                                                                               @Named("AtomicComponentRunningController") ComponentRunningController componentRunningController,
                                                                               PropertyChangeSupport propertyChangeSupport) {
        // The argument order must match the constructor's, above all for the two executors, which
        // the type system cannot tell apart.
        return new DefaultInterstitialAdSelectorController(adAdapterRegistry, adSelectorRegistry, storageController, defaultSelectorTaskExecutorService, taskExecutorService, appServices, notifier, componentRunningController, propertyChangeSupport);
    }

    // Builds the native controller from DefaultNativeAdStorageController storage, with
    // DefaultNativeSelectorControllerGuavaTaskExecutor in the default-selector slot and
    // NativeGuavaTaskExecutor in the general one. A further format would need its own named
    // storage and executor bindings plus a new, distinct @Named value here.
    @Provides
    @Singleton
    @Named("DefaultNativeAdSelectorController")
    static AdSelectorController provideDefaultNativeAdSelectorController(AdAdapterRegistry adAdapterRegistry,
                                                                         AdSelectorRegistry adSelectorRegistry,
                                                                         @Named("DefaultNativeAdStorageController") AdStorageController<DefaultNativeAdUnitResult> storageController,
                                                                         @Named("DefaultNativeSelectorControllerGuavaTaskExecutor") TaskExecutorService defaultSelectorTaskExecutorService,
                                                                         @Named("NativeGuavaTaskExecutor") TaskExecutorService taskExecutorService,
                                                                         AppServices appServices,
                                                                         O7AdsNavidadNotifier notifier,
                                                                         @Named("AtomicComponentRunningController") ComponentRunningController componentRunningController,
                                                                         PropertyChangeSupport propertyChangeSupport) {
        // As in the other methods, a fresh instance is created each time, so single-instance
        // behaviour rests on the @Singleton annotation.
        return new DefaultNativeAdSelectorController(adAdapterRegistry, adSelectorRegistry, storageController, defaultSelectorTaskExecutorService, taskExecutorService, appServices, notifier, componentRunningController, propertyChangeSupport);
    }

    // Builds the rewarded controller from DefaultRewardedAdStorageController storage, with
    // DefaultRewardedSelectorControllerGuavaTaskExecutor in the default-selector slot and
    // RewardedGuavaTaskExecutor in the general one. Its @Named value must stay distinct from the
    // other three, because two bindings with the same type and name would be reported as a
    // duplicate binding.
    @Provides
    @Singleton
    @Named("DefaultRewardedAdSelectorController")
    static AdSelectorController provideDefaultRewardedAdSelectorController(AdAdapterRegistry adAdapterRegistry,
                                                                           AdSelectorRegistry adSelectorRegistry,
                                                                           @Named("DefaultRewardedAdStorageController") AdStorageController<DefaultRewardedAdUnitResult> storageController,
                                                                           @Named("DefaultRewardedSelectorControllerGuavaTaskExecutor") TaskExecutorService defaultSelectorTaskExecutorService,
                                                                           @Named("RewardedGuavaTaskExecutor") TaskExecutorService taskExecutorService,
                                                                           AppServices appServices,
                                                                           O7AdsNavidadNotifier notifier,
                                                                           @Named("AtomicComponentRunningController") ComponentRunningController componentRunningController,
                                                                           PropertyChangeSupport propertyChangeSupport) {
        // Nine arguments pass through unchanged, so any null from the graph reaches the
        // constructor as is.
        return new DefaultRewardedAdSelectorController(adAdapterRegistry, adSelectorRegistry, storageController, defaultSelectorTaskExecutorService, taskExecutorService, appServices, notifier, componentRunningController, propertyChangeSupport);
    }
}
