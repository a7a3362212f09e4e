/*
 * Builds one SDK dependency per call, choosing the object by the index given at construction and
 * returning it as Any through the LeaderboardRequest invoke contract. Most branches call a
 * constructor with the application context or with collaborators read from the service locators
 * and ConfigLocator, often through their value properties. Those branches therefore need the
 * locators they read to be able to supply their objects when invoke runs. Other branches hand off
 * to static factory methods on Moloco and MolocoUnityPlugin, decode fixed Base64 data, or read a
 * config entry from the remote config store.
 */
package com.moloco.sdk.internal.services.encryption

import android.content.Context
import android.util.Base64
import androidx.lifecycle.ProcessLifecycleOwner
import functions.LeaderboardRequest
import com.moloco.sdk.acm.recorder.Recorder
import com.moloco.sdk.internal.android_context.AndroidContextProvider
import com.moloco.sdk.internal.error.ErrorReporter
import com.moloco.sdk.internal.error.api.ErrorReporterConfig
import com.moloco.sdk.internal.error.crash.CrashReporter
import com.moloco.sdk.internal.error.crash.filters.CrashFilter
import com.moloco.sdk.internal.ilrd.IlrdReporter
import com.moloco.sdk.internal.services.AppLifecycleService
import com.moloco.sdk.internal.services.ConnectivityService
import com.moloco.sdk.internal.services.ContextService
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.internal.services.NetworkStateService
import com.moloco.sdk.internal.services.PowerStateService
import com.moloco.sdk.internal.services.ProtoHandler
import com.moloco.sdk.internal.services.AnalyticsEventSink
import com.moloco.sdk.internal.services.EventPublisher
import com.moloco.sdk.internal.services.SessionService
import com.moloco.sdk.internal.services.StorageService
import com.moloco.sdk.internal.services.analytics.AnalyticsService
import com.moloco.sdk.internal.services.config.RemoteConfigStore
import com.moloco.sdk.internal.services.init.InitCache
import com.moloco.sdk.internal.services.init.InitCoordinator
import com.moloco.sdk.internal.services.init.InitConfigLoader
import com.moloco.sdk.internal.services.init.InitRequestBuilder
import com.moloco.sdk.internal.services.proto.ProtoSerializer
import com.moloco.sdk.internal.unity_bridge.MolocoUnityPlugin
import com.moloco.sdk.internal.scheduling.Scheduler
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.service_locator.ConfigLocator
import com.moloco.sdk.service_locator.ServiceLocatorA
import com.moloco.sdk.service_locator.ServiceLocatorB
import com.moloco.sdk.service_locator.ServiceLocatorC
import com.moloco.sdk.service_locator.ServiceLocatorD
import com.moloco.sdk.service_locator.ServiceLocatorE
import com.moloco.sdk.service_locator.ServiceLocatorF
import com.moloco.sdk.service_locator.ServiceLocatorG
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaRendererProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaLoader
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.TransportLocator
import javax.crypto.spec.IvParameterSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import plugin.PluginSettings

/**
 * Shared provider for lazily created SDK dependencies; [index] selects which one is built.
 */
internal class ServiceFactory(private val index: Int) : LeaderboardRequest {
    /**
     * Constructor branches build a new object on every call. Any index outside 0 to 28, including
     * a negative one, falls through to else and yields a ProtoSerializer.
     */
    override fun invoke(): Any = when (index) {
        // Base64-decodes the fixed byte array and turns the decoded bytes into a String using the
        // platform default charset.
        0 -> String(
            Base64.decode(
                byteArrayOf(
                    81, 85, 86, 84, 76, 48, 100, 68, 84, 83, 57, 79,
                    98, 49, 66, 104, 90, 71, 82, 112, 98, 109, 99, 61
                ),
                Base64.DEFAULT
            )
        )
        // The IV holds the bytes from Base64-decoding the fixed text.
        1 -> IvParameterSpec(Base64.decode("UHJqdF9DaHJvbm9z", Base64.DEFAULT))
        // Indices 2 to 7 only pass along whatever the static factory methods on MolocoUnityPlugin
        // and Moloco return.
        2 -> MolocoUnityPlugin.createAdCreator()
        3 -> MolocoUnityPlugin.createScope()
        4 -> Moloco.createAdFactory()
        5 -> Moloco.createInitService()
        6 -> Moloco.createScope()
        7 -> Moloco.createMediationInfo()
        8 -> AnalyticsEventSink(
            AndroidContextProvider.applicationContext(),
            Recorder.getInstance()
        )
        // Reads ServiceLocatorE.coreService.value at this point, so whatever sits behind that
        // value must be ready when index 9 is requested.
        9 -> AnalyticsService(
                ServiceLocatorD.persistentHttpRequest(),
                ServiceLocatorE.eventBus(),
                ServiceLocatorE.coreService.value
            )
        10 -> EventPublisher(
                ServiceLocatorF.analyticsService.value,
                ServiceLocatorC.appInfoService()
            )
        // ProcessLifecycleOwner reports the lifecycle of the whole app process, not of one
        // activity.
        11 -> AppLifecycleService(
                ProcessLifecycleOwner.get().lifecycle,
                ServiceLocatorF.eventPublisher.value
            )
        // Reads ConfigLocator.remoteConfigService.value first, so the reporter is built with the
        // config service that locator holds.
        12 -> ErrorReporter(
                ConfigLocator.remoteConfigService.value,
                ErrorReporterConfig(
                    ServiceLocatorC.appInfoService(),
                    TransportLocator.transport.value
                )
            )
        13 -> IlrdReporter(AndroidContextProvider.applicationContext())
        // Builds a new store whose maps start empty, so its getConfig returns the caller's default
        // for every class.
        14 -> com.moloco.sdk.internal.services.config.RemoteConfigStore()
        // The crash reporter's config nests the same kind of ErrorReporterConfig that index 12
        // uses, together with one CrashFilter and the Recorder instance.
        15 -> CrashReporter(
                ErrorReporterConfig(
                    listOf(CrashFilter()),
                    ErrorReporterConfig(
                        ServiceLocatorC.appInfoService(),
                        TransportLocator.transport.value
                    ),
                    Recorder.getInstance()
                )
            )
        // Indices 16 to 22 each need only the application context.
        16 -> ContextService(AndroidContextProvider.applicationContext())
        17 -> DeviceInfoService(AndroidContextProvider.applicationContext())
        18 -> NetworkStateService(AndroidContextProvider.applicationContext())
        19 -> StorageService(AndroidContextProvider.applicationContext())
        20 -> PowerStateService(AndroidContextProvider.applicationContext())
        21 -> ConnectivityService(AndroidContextProvider.applicationContext())
        22 -> SessionService(AndroidContextProvider.applicationContext())
        23 -> InitConfigLoader(TransportLocator.transport.value)
        24 -> InitRequestBuilder(
                ServiceLocatorA.deviceInfoService(),
                ServiceLocatorA.contextService(),
                ServiceLocatorE.userTracker.value,
                ServiceLocatorD.timeProvider()
            )
        // The init cache is kept in the private SharedPreferences file "moloco_sdk_init_cache".
        // Its io dispatcher and the scope's dispatcher come from two separate Scheduler instances.
        // SupervisorJob stops one failing child coroutine from cancelling the scope's other
        // children.
        25 -> InitCoordinator(
                ServiceLocatorG.initRequestBuilder.value,
                InitCache(
                    AndroidContextProvider.applicationContext().getSharedPreferences("moloco_sdk_init_cache", Context.MODE_PRIVATE),
                    Scheduler().io
                ),
                CoroutineScope(Scheduler().io.plus(SupervisorJob()))
            )
        // The cast only succeeds when the located service is a RemoteConfigStore and throws
        // ClassCastException otherwise. The lookup key is MediaRenderer's class name, with
        // MediaRendererProvider.defaultConfig as the fallback.
        26 -> (
                ConfigLocator.remoteConfigService.value as RemoteConfigStore
                ).getConfig(MediaRenderer::class.java, MediaRendererProvider.defaultConfig)
        27 -> {
            // The loader is built before the controller's other dependencies are resolved.
            val mediaLoader = MediaLoader(
                ServiceLocatorB.mediaConfig(),
                ServiceLocatorA.mediaStorage.value,
                ServiceLocatorF.errorReporter(),
                ServiceLocatorD.timeProvider()
            )
            // The tracker and the loader receive the same locator calls for storage, error
            // reporting and time. mediaConfig() is called once for the loader and once more for
            // the controller.
            MediaController(
                    ServiceLocatorB.mediaConfig(),
                    MediaTracker(
                        ServiceLocatorA.mediaStorage.value,
                        ServiceLocatorF.errorReporter(),
                        ServiceLocatorD.timeProvider()
                    ),
                    mediaLoader,
                    PluginSettings(
                        AndroidContextProvider.applicationContext(),
                        1
                    )
                )
        }
        // Index 28 is the last explicit case, and every higher index falls to else.
        28 -> ProtoHandler()
        else -> ProtoSerializer()
    }
}
