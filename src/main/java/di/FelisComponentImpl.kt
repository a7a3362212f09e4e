/*
 * Builds the app's shared objects from the application context, each by lazy on first read and
 * then kept for the component's life. Some build others: reading networking first builds appInfo,
 * which is made over the feature controller list, and analytics looks up the Felis core's tracker
 * when it is first read.
 */
package di

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import appstate.ApplicationState
import com.ixtenix.felis.core.analytics.tracker.external.FirebaseAnalyticsTracker
import com.ixtenix.funnetworks.FunNetworks
import com.ixtenix.felis.systemfeature.bluetooth.BluetoothSystemFeatureImpl
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import com.ixtenix.felis.core.info.systemfeature.SystemFeature
import com.ixtenix.system.feature.vibrate.VibrateSystemFeature
import connectivity.ConnectivityObserverImpl
import json.JsonParser
import lifecycletracking.ActivityLifecycleTrackerImpl
import performance.AdEventBus
import performance.PerformanceTrackerImpl
import runtime.AppInfo
import runtime.CommonQueryParams
import runtime.EventBus
import runtime.LanviTecTracker
import runtime.Networking
import runtime.ServerConfig
import runtime.SystemFeatures
import runtime.WebPreferences
import runtime.WebQueryParams
import tracking.AnalyticsImpl
import sdk.framework.core.runtime.di.CoreComponent
import sdk.framework.core.runtime.di.CoreComponentImpl
import javax.inject.Provider

/** The app's single instances, made from the application context. */
class FelisComponentImpl(val context: Context) {
    /**
     * Built once, on first read; the provider then hands out that same tracker at every get, typed
     * only as Any.
     */
    private val activityLifecycleTracker by lazy { ActivityLifecycleTrackerImpl() }
    val activityLifecycleTrackerProvider: Provider<Any> = Provider { activityLifecycleTracker }

    /** The controllers of the system features; their parts add to it before the first lookup. */
    val systemFeatureControllers = arrayListOf<SystemFeature>(VibrateSystemFeature(context), BluetoothSystemFeatureImpl())
    /**
     * Built on first read over systemFeatureControllers; the inner provider gives back the same
     * context each time it is asked.
     */
    val appInfo by lazy { AppInfo(context, SystemFeatures(Provider { context }, systemFeatureControllers)) }
    val networking by lazy {
        // Reading this first builds appInfo too, since both the common and the web query params
        // wrap it; the base URL comes from FunNetworks once, when networking is first built.
        Networking(
            CommonQueryParams(appInfo),
            ConnectivityObserverImpl(context),
            ServerConfig(FunNetworks.getBaseUrl(context)),
            WebQueryParams(appInfo, WebQueryParams.Dependencies(WebPreferences(context))),
        )
    }
    val performanceTracker by lazy { PerformanceTrackerImpl() }
    val eventBus by lazy { EventBus() }
    val lanviTecTracker by lazy { LanviTecTracker() }
    /**
     * The core tracker is looked up only once: if CoreComponent.instance is unset or not a
     * CoreComponentImpl at first read, tracker stays null for good, because lazy keeps its first
     * result.
     */
    val analytics by lazy {
        AnalyticsImpl(
            tracker = (CoreComponent.instance as? CoreComponentImpl)?.analyticsTrackerProvider?.get(),
            externalTracker = FirebaseAnalyticsTracker().apply { load(context) },
        )
    }
    val jsonParser by lazy { JsonParser() }
    val adEventBus by lazy { AdEventBus() }

    /**
     * Plain Main rather than the Main.immediate that Platform gives, so work dispatched from the
     * main thread is still posted, not run in place.
     */
    fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    /** The process's lifecycle: the app is in front while it is started. */
    fun applicationState(): ApplicationState = object : ApplicationState {
        // The lifecycle is read anew at each access, so callers see the process's current state;
        // each call also makes a new wrapper object.
        override val lifecycle: Lifecycle get() = ProcessLifecycleOwner.get().lifecycle
    }

    /**
     * Returns the same instance as the jsonParser property.
     */
    fun jsonParser(): JsonParser = jsonParser
}
