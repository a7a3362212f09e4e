/*
 * Provides twelve singleton task executors, one per @Named key. Each of banner, interstitial,
 * native and rewarded gets a general executor, one for its display controller and one for its
 * selector controller. Each executor is created on first injection and reused after that, so every
 * name keeps its own executor object and no two names share one.
 */
package com.ixtenix.inventory.navidad.di;

import com.ixtenix.inventory.navidad.core.common.GuavaTaskExecutor;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Provides one GuavaTaskExecutor per ad type and controller; its threads are named after the tag
 * (for example "o7n-banner-t-0").
 */
@dagger.Module
public abstract class TaskExecutorModule {

    @Provides
    @Singleton
    @Named("BannerGuavaTaskExecutor")
    static TaskExecutorService provideBannerGuavaTaskExecutor() {
        // This is the banner type's general executor. The names ending in DisplayController and
        // SelectorController get the separate "-dc" and "-sc" tags below.
        return new GuavaTaskExecutor("banner");
    }

    @Provides
    @Singleton
    @Named("DefaultBannerDisplayControllerGuavaTaskExecutor")
    static TaskExecutorService provideDefaultBannerDisplayControllerGuavaTaskExecutor() {
        // The tag differs from every other provider's tag, so the thread names show which executor
        // ran a task: the general one, the display one or the selector one.
        return new GuavaTaskExecutor("banner-dc");
    }

    @Provides
    @Singleton
    @Named("DefaultBannerSelectorControllerGuavaTaskExecutor")
    static TaskExecutorService provideDefaultBannerSelectorControllerGuavaTaskExecutor() {
        // This is a separate instance from the banner-dc executor, so the banner selector and
        // display controller names never resolve to one shared executor object.
        return new GuavaTaskExecutor("banner-sc");
    }

    @Provides
    @Singleton
    @Named("DefaultInterstitialDisplayControllerGuavaTaskExecutor")
    static TaskExecutorService provideDefaultInterstitialDisplayControllerGuavaTaskExecutor() {
        return new GuavaTaskExecutor("interstitial-dc");
    }

    @Provides
    @Singleton
    @Named("DefaultInterstitialSelectorControllerGuavaTaskExecutor")
    static TaskExecutorService provideDefaultInterstitialSelectorControllerGuavaTaskExecutor() {
        return new GuavaTaskExecutor("interstitial-sc");
    }

    @Provides
    @Singleton
    @Named("DefaultNativeDisplayControllerGuavaTaskExecutor")
    static TaskExecutorService provideDefaultNativeDisplayControllerGuavaTaskExecutor() {
        return new GuavaTaskExecutor("native-dc");
    }

    @Provides
    @Singleton
    @Named("DefaultNativeSelectorControllerGuavaTaskExecutor")
    static TaskExecutorService provideDefaultNativeSelectorControllerGuavaTaskExecutor() {
        return new GuavaTaskExecutor("native-sc");
    }

    @Provides
    @Singleton
    @Named("DefaultRewardedDisplayControllerGuavaTaskExecutor")
    static TaskExecutorService provideDefaultRewardedDisplayControllerGuavaTaskExecutor() {
        return new GuavaTaskExecutor("rewarded-dc");
    }

    @Provides
    @Singleton
    @Named("DefaultRewardedSelectorControllerGuavaTaskExecutor")
    static TaskExecutorService provideDefaultRewardedSelectorControllerGuavaTaskExecutor() {
        return new GuavaTaskExecutor("rewarded-sc");
    }

    @Provides
    @Singleton
    @Named("InterstitialGuavaTaskExecutor")
    static TaskExecutorService provideInterstitialGuavaTaskExecutor() {
        return new GuavaTaskExecutor("interstitial");
    }

    @Provides
    @Singleton
    @Named("NativeGuavaTaskExecutor")
    static TaskExecutorService provideNativeGuavaTaskExecutor() {
        return new GuavaTaskExecutor("native");
    }

    @Provides
    @Singleton
    @Named("RewardedGuavaTaskExecutor")
    static TaskExecutorService provideRewardedGuavaTaskExecutor() {
        // This follows the same pattern as banner's general executor, with its own tag apart from
        // the "rewarded-dc" and "rewarded-sc" executors above.
        return new GuavaTaskExecutor("rewarded");
    }
}
