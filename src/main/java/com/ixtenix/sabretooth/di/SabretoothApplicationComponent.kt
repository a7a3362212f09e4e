/*
 * Dagger singleton component of the application. The factory binds the application context, the
 * Application and the startup time as instances, so modules can inject them. The component exposes
 * the remote config manager and the top exception handler.
 */
package com.ixtenix.sabretooth.di

import android.app.Application
import android.content.Context

import com.ixtenix.funnetworks.exceptions.TopExceptionHandler
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManager
import com.ixtenix.sabretooth.SabretoothApplication
import com.ixtenix.sabretooth.di.annotations.AppStartupTime

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [SabretoothApplicationModule::class])
interface SabretoothApplicationComponent {

    /**
     * Fills the application's injected fields from this component's bindings.
     */
    fun inject(sabretoothApplication: SabretoothApplication)

    /**
     * Returns the same Long that was passed to create under this qualifier.
     */
    @AppStartupTime
    fun getAppStartupTime(): Long

    fun getContext(): Context

    fun getRemoteConfigManager(): RemoteConfigManager

    /**
     * Building this handler installs it as the process's default handler, so the first call has
     * that effect.
     */
    fun getTopExceptionHandler(): TopExceptionHandler

    @Component.Factory
    interface Factory {
        fun create(
            @BindsInstance applicationContext: Context,
            @BindsInstance app: Application,
            @BindsInstance @AppStartupTime appStartupTime: Long
        ): SabretoothApplicationComponent
    }
}
