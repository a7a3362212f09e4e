/*
 * Runs one-time startup of the core runtime when the platform creates this ContentProvider. It
 * serves no data: query, insert and getType return null, and update and delete report zero rows.
 * onCreate calls initialize, which creates the core component if no instance exists yet and
 * publishes it in CoreRuntime. initialize then runs the initializer, entry registration, the
 * app-loading stage signal and the startup tasks in that order. Next it hooks the lifecycle
 * registrar and activity tracking into the Application. Finally it attaches config observers to
 * the config LiveData.
 */
package com.ixtenix.funnetworks.felis

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import dagger.internal.DoubleCheck
import sdk.framework.core.dependencies.LegacyDependencies
import sdk.framework.core.runtime.CoreRuntime
import sdk.framework.core.runtime.activity.ActivityTrackerCallbacks
import sdk.framework.core.runtime.config.observers.ConfigChangeObserver
import sdk.framework.core.runtime.di.CoreComponent
import sdk.framework.core.runtime.di.CoreComponentImpl
import sdk.framework.core.runtime.di.modules.CoreModule
import sdk.framework.core.runtime.stage.StageListener
import sdk.framework.core.runtime.util.ContextUtils
import sdk.framework.core.runtime.webview.WebViewConfigObserver
import sdk.framework.core.shared.legacy.holder.LegacyDependencyHolder
import sdk.framework.legacy.dependencies.DispatcherProviderDependencyImpl
import sdk.framework.legacy.dependencies.GmsDependencyImpl
import sdk.framework.legacy.dependencies.Services4DependencyImpl
import sdk.framework.legacy.dependencies.WebViewDependencyImpl
import sdk.framework.legacy.util.StartupLog

class FelisInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // The start and end breadcrumbs bracket initialization, so a failure report shows whether
        // startup finished.
        FelisErrorReporting.reportBreadcrumb("FelisInitProvider", "start")

        // With no context the provider cannot start the runtime, so creation fails with an
        // exception instead of continuing half set up.
        context?.let { context ->
            initialize(context)
        } ?: throw IllegalStateException("context is null")

        FelisErrorReporting.reportBreadcrumb("FelisInitProvider", "end")

        // Reports that the provider loaded successfully.
        return true
    }

    /**
     * This and the following overrides are inert stubs, because the provider exists only to run
     * initialization.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    companion object {
        /**
         * Each step reads CoreRuntime.component, so the component must be assigned before anything
         * else here uses it.
         */
        fun initialize(context: Context) {
            StartupLog.log("FelisInitProvider initialize Felis")
            val webViewDependency = WebViewDependencyImpl(context)
            val gmsDependency = GmsDependencyImpl()
            val services4Dependency = Services4DependencyImpl(context)
            val dispatcherProviderDependency = DispatcherProviderDependencyImpl()
            val configurationDependency = LegacyDependencies(
                webViewDependency,
                gmsDependency,
                services4Dependency,
                dispatcherProviderDependency,
            )

            // The dependency graph is built only once per process
            if (CoreComponent.instance == null) {
                // Uses the application context so the component is not tied to a shorter-lived
                // context.
                val application = context.applicationContext as Application
                CoreComponent.instance = CoreComponentImpl(CoreModule(), context, application, configurationDependency)
            }
            CoreRuntime.component = CoreComponent.get()
            // Opens the "AppLoading" stage on the component's stage tracker before the startup
            // steps below run.
            CoreRuntime.component.stageTracker().begin("AppLoading")

            (CoreRuntime.component as CoreComponentImpl).initializerProvider.get().initialize()
            val registry = (CoreRuntime.component as CoreComponentImpl).registryProvider.get()
            val primaryEntry = (CoreRuntime.component as CoreComponentImpl).primaryEntryProvider.get()
            // Registers the primary entry with the registry, paired with the secondary entry.
            registry.register(primaryEntry, (CoreRuntime.component as CoreComponentImpl).secondaryEntryProvider.get())
            (CoreRuntime.component as CoreComponentImpl).stageListenerProvider.get()
                .onStage(StageListener.Stage.APP_LOADING)
            (CoreRuntime.component as CoreComponentImpl).startupTaskProvider.get().run()

            val lifecycleComponent = CoreRuntime.component as CoreComponentImpl
            val application = lifecycleComponent.application
            // Registers the lifecycle registrar against the component's Application, the same
            // object that receives the activity callbacks below.
            lifecycleComponent.lifecycleRegistrarProvider.get().register(application)
            val activityTracker = (CoreRuntime.component as CoreComponentImpl).activityTrackerProvider.get()
            // Wraps the tracker in ActivityTrackerCallbacks so the application's activity
            // lifecycle events reach it.
            application.registerActivityLifecycleCallbacks(ActivityTrackerCallbacks(activityTracker))

            val config = CoreRuntime.component.config()
            val configData = config.getLiveData()
            val webViewComponent = CoreRuntime.component as CoreComponentImpl
            val legacyWebViewDependency = webViewComponent.legacyDependencies.webViewDependency
            // Stores the web view dependency in the holder before the observer is attached, so
            // code that reads the holder already has it.
            LegacyDependencyHolder.setWebViewDependency(legacyWebViewDependency)
            // observeForever has no lifecycle owner, so the observer stays attached until it is
            // removed. If the LiveData already holds a value, that value is delivered right away.
            configData.observeForever(
                WebViewConfigObserver(
                    legacyWebViewDependency,
                    webViewComponent.configProvider.get(),
                    webViewComponent.complianceProvider.get(),
                    webViewComponent.scope(),
                    webViewComponent.connectivityObserverProvider.get(),
                ),
            )

            val configUpdates = config.getLiveData()
            val observerComponent = CoreRuntime.component as CoreComponentImpl
            configUpdates.observeForever(
                ConfigChangeObserver(
                    observerComponent.configProvider.get(),
                    observerComponent.trackerProvider.get(),
                    observerComponent.repositoryProvider.get(),
                    observerComponent.connectivityObserverProvider.get(),
                    DoubleCheck.lazy(observerComponent.primaryServiceProvider),
                    DoubleCheck.lazy(observerComponent.secondaryServiceProvider),
                ),
            )

            // The component's extra config observer is attached only when ContextUtils.check
            // returns false for this context.
            if (!ContextUtils.check(context)) {
                config.getLiveData()
                    .observeForever((CoreRuntime.component as CoreComponentImpl).configObserverProvider.get())
            }
        }
    }
}
