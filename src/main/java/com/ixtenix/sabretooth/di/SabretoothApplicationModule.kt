/*
 * Dagger bindings for the application component. The engine's device context and the remote config
 * manager come from static holders, and the top exception handler is built with a callback that
 * finishes the foreground activity.
 */
package com.ixtenix.sabretooth.di

import android.content.Context

import com.game.common.util.ActivityTracker
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.core.appdevice.AppDeviceContext
import com.ixtenix.funnetworks.exceptions.OnTopExceptionCallback
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManager
import com.ixtenix.funnetworks.servicelocator.ServiceLocator

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class SabretoothApplicationModule {

    @Provides
    internal fun provideAppDeviceContext(): AppDeviceContext {
        // Unscoped, so each injection asks FelisCore again.
        return FelisCore.getAppDeviceContext()
    }

    /**
     * On an uncaught exception the activity in the foreground is finished before the report is
     * written.
     */
    @Provides
    internal fun provideOnTopExceptionCallback(context: Context): OnTopExceptionCallback {
        // The safe call means nothing is finished when no activity is tracked.
        return OnTopExceptionCallback { ActivityTracker.currentActivity?.finish() }
    }

    @Provides
    internal fun provideRemoteConfigManager(): RemoteConfigManager {
        // Unscoped: each request reads the service locator again.
        return ServiceLocator.remoteConfigManager
    }

    /**
     * Installs itself as the process's default uncaught exception handler when built.
     */
    @Singleton
    @Provides
    internal fun provideTopExceptionHandler(
        onTopExceptionCallback: OnTopExceptionCallback,
        context: Context
    ): TopExceptionHandler {
        // Because the binding is singleton-scoped, this runs at most once per component, so the
        // handler is installed only once.
        return TopExceptionHandler(onTopExceptionCallback, context)
    }
}
