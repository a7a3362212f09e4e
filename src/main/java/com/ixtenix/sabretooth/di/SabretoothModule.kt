/*
 * Dagger module that builds the activity-level engine object graph, starting from the Activity,
 * Context and LifecycleOwner and ending in EngineHelper, which receives nearly every other object
 * made here. Every provider except provideAppDeviceContext is @ActivityScope, so one component
 * hands the same BigQueryTracker, BaseStoreSettings, EngineMessenger and other instances to all
 * their consumers. Dagger orders construction by parameter dependencies, so BigQueryTracker comes
 * before the store settings, trackers and game center, and the purchase wrapper and ad manager
 * come before GameWallPlugin. The LoadingScreen implementation is found at runtime through
 * ServiceLoader instead of being constructed directly.
 */
package com.ixtenix.sabretooth.di

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.LifecycleOwner

import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.EngineGameCenter
import com.ixtenix.engine.EngineHelper
import com.ixtenix.engine.EngineMessenger
import com.ixtenix.engine.EngineMessengerImpl
import com.ixtenix.engine.LegacyEngineBinding
import com.ixtenix.engine.ads.EngineAdManager
import com.ixtenix.engine.gamewall.GameWallPlugin
import com.ixtenix.engine.purchases.PurchaseManagerWrapper
import com.ixtenix.engine.store.settings.BaseStoreSettings
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.appdevice.AppDeviceContext
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryTracker
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler
import com.ixtenix.funnetworks.grid.GridManager
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManager
import com.ixtenix.funnetworks.tracker.EventTracker
import com.ixtenix.loadingscreen.LoadingScreen
import com.ixtenix.sabretooth.di.annotations.ActivityScope
import com.ixtenix.sabretooth.di.annotations.AppPreferences
import com.ixtenix.sabretooth.di.annotations.AppStartupTime
import com.ixtenix.talkingfriends.event.EventBus

import dagger.Binds
import dagger.Module
import dagger.Provides

import java.util.ServiceLoader
import java.util.concurrent.Callable

@Module
abstract class SabretoothModule {

    @Module
    companion object {
        @ActivityScope
        @AppPreferences
        @Provides
        @JvmStatic
        internal fun provideAppSharedPreferences(context: Context): SharedPreferences {
            // The file name is the package name plus "_preferences", which is the name Android's
            // default shared preferences use, so both read and write the same private file.
            return context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
        }

        @ActivityScope
        @Provides
        @JvmStatic
        internal fun provideBigQueryTracker(context: Context): BigQueryTracker {
            return BigQueryTracker(context)
        }

        @ActivityScope
        @Provides
        @JvmStatic
        internal fun provideBaseStoreSettings(activity: Activity, bqTracker: BigQueryTracker): BaseStoreSettings {
            // EventBus comes from its process-wide singleton rather than from injection, so every
            // component shares that one bus.
            return BaseStoreSettings(activity, EventBus.getInstance(), bqTracker)
        }

        @ActivityScope
        @Provides
        @JvmStatic
        internal fun providePurchaseManagerWrapper(
            activity: Activity,
            settings: BaseStoreSettings,
            engineMessenger: EngineMessenger
        ): PurchaseManagerWrapper {
            // The Callable delays reading settings.purchaseManager until the wrapper invokes it,
            // so the wrapper gets the value current at that moment, not the value at construction.
            return PurchaseManagerWrapper(activity, Callable { settings.purchaseManager }, engineMessenger)
        }

        @ActivityScope
        @Provides
        @JvmStatic
        internal fun provideEngineAdManager(
            activity: Activity,
            engineMessenger: EngineMessenger,
            engineBinding: EngineBinding,
            eventTracker: EventTracker
        ): EngineAdManager {
            return EngineAdManager(activity, engineMessenger, engineBinding, eventTracker)
        }

        @ActivityScope
        @Provides
        @JvmStatic
        internal fun provideEventTracker(
            activity: Activity,
            bqTracker: BigQueryTracker
        ): EventTracker {
            // Built on the same scoped BigQueryTracker that the store settings, game center and
            // game wall receive.
            return EventTracker(activity, bqTracker)
        }

        @ActivityScope
        @Provides
        @JvmStatic
        internal fun provideGridManager(
            activity: Activity,
            @AppStartupTime startupTime: Long,
            remoteConfigManager: RemoteConfigManager
        ): GridManager {
            // The Long startup time is told apart from other Long bindings only by the
            // @AppStartupTime qualifier, which must match at the provider of that value.
            return GridManager(activity, 0, startupTime, remoteConfigManager)
        }

        @ActivityScope
        @Provides
        @JvmStatic
        internal fun provideEngineGameCenter(
            activity: Activity,
            settings: BaseStoreSettings,
            engineMessenger: EngineMessenger,
            bqTracker: BigQueryTracker
        ): EngineGameCenter {
            return EngineGameCenter(activity, settings, engineMessenger, bqTracker)
        }

        @ActivityScope
        @Provides
        @JvmStatic
        internal fun provideGameWallPlugin(
            activity: Activity,
            engineMessenger: EngineMessenger,
            engineBinding: EngineBinding,
            purchaseManagerWrapper: PurchaseManagerWrapper,
            bqTracker: BigQueryTracker,
            adManager: EngineAdManager
        ): GameWallPlugin {
            // Requesting GameWallPlugin forces Dagger to create PurchaseManagerWrapper and
            // EngineAdManager first, and through them BaseStoreSettings and EventTracker.
            return GameWallPlugin(activity, engineMessenger, engineBinding, purchaseManagerWrapper, bqTracker, adManager)
        }

        /**
         * Unscoped, so Dagger calls this again for each injection point and hands back whatever
         * FelisCore returns at that time.
         */
        @Provides
        @JvmStatic
        internal fun provideAppDeviceContext(): AppDeviceContext {
            return FelisCore.getAppDeviceContext()
        }

        @ActivityScope
        @Provides
        @JvmStatic
        internal fun provideEngineHelper(
            context: Context,
            @AppPreferences sharedPreferences: SharedPreferences,
            activity: Activity,
            lifecycleOwner: LifecycleOwner,
            engineMessenger: EngineMessenger,
            legacyEngineBinding: LegacyEngineBinding,
            bqTracker: BigQueryTracker,
            adManager: EngineAdManager,
            eventTracker: EventTracker,
            gameCenter: EngineGameCenter,
            gameWallPlugin: GameWallPlugin,
            settings: BaseStoreSettings,
            purchaseManagerWrapper: PurchaseManagerWrapper,
            topExceptionHandler: TopExceptionHandler,
            appDeviceContext: AppDeviceContext,
            @AppStartupTime startupTime: Long,
            loadingScreen: LoadingScreen,
        ): EngineHelper {
            // The legacy binding is passed where an EngineBinding is expected; the cast throws
            // ClassCastException at injection time if the instance does not implement
            // EngineBinding.
            return EngineHelper(
                context,
                sharedPreferences,
                activity,
                lifecycleOwner,
                engineMessenger,
                legacyEngineBinding as EngineBinding,
                bqTracker,
                adManager,
                eventTracker,
                gameCenter,
                gameWallPlugin,
                settings,
                purchaseManagerWrapper,
                topExceptionHandler,
                appDeviceContext,
                startupTime,
                loadingScreen,
            )
        }

        @ActivityScope
        @Provides
        @JvmStatic
        internal fun provideLoadingScreen(context: Context): LoadingScreen {
            // ServiceLoader searches the context's class loader for LoadingScreen implementations
            // registered as services and creates them lazily as the iterator advances.
            val loadingScreenIterator = ServiceLoader.load(
                LoadingScreen::class.java, context.classLoader).iterator();
            return if (loadingScreenIterator.hasNext()) {
                // Only the first implementation found is used; any others are ignored.
                loadingScreenIterator.next()
            } else {
                // With no registered implementation, building EngineHelper fails with this
                // exception, since it depends on LoadingScreen.
                throw RuntimeException("Unable to load LoadingScreen implementation")
            }
        }
    }

    /**
     * Every request for EngineMessenger receives the single activity-scoped EngineMessengerImpl,
     * so the purchase wrapper, ad manager, game center, game wall and EngineHelper all share one
     * messenger.
     */
    @ActivityScope
    @Binds
    internal abstract fun bindEngineMessenger(engineMessenger: EngineMessengerImpl): EngineMessenger
}
