/*
 * Builds one dependency on demand. Each instance keeps an integer kind, and calling it as a
 * zero-argument function picks a construction branch by that kind, returning the object or null.
 * Some branches hand out more instances of this class (kinds 22 and 26) instead of values, so
 * those lookups run only when the built object later calls them. The reflection branches turn any
 * lookup failure into null and write to the file logger only when logging is enabled. No state is
 * kept between calls, so each call builds again unless the branch reads an existing holder value.
 */
package app.compose.drawable

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64

import bytes.ByteArrays

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.moloco.sdk.internal.K_2
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.i0_2
import com.moloco.sdk.internal.ortb.model.D_2
import com.moloco.sdk.internal.ortb.model.H_2
import com.moloco.sdk.internal.ortb.model.c0_2
import com.moloco.sdk.internal.ortb.model.z_2
import com.moloco.sdk.internal.services.bidtoken.m_2
import com.moloco.sdk.internal.services.bidtoken.providers.h_2
import com.moloco.sdk.internal.services.bidtoken.providers.o_2
import com.moloco.sdk.internal.services.n_2
import com.moloco.sdk.internal.y_2
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.privacy.InternalMolocoPrivacySettingsImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.D0_2
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.BidTypeAdapter
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.CyneTraFactory
import com.ixtenix.inventory.navidad.core.events.types.AdEventInfoPricePrecisionAdapter
import com.ixtenix.inventory.navidad.core.events.types.AdEventInfoRevenueSourceAdapter
import com.ixtenix.inventory.navidad.core.events.types.AdEventInfoTypeAdapter
import com.ixtenix.inventory.navidad.o7.config.AdAdapterTypeAdapter
import com.ixtenix.inventory.navidad.o7.config.DurationAdapter
import com.ixtenix.inventory.navidad.o7.config.StopConditionAdapter

import config.ConfigBlock

import defaults.DefaultHolder

import http.HttpClients
import http.HttpEngines

import java.util.Locale

import json.JsonBuilder

import jsonmapper.JsonMapper

import jsonservice.JsonService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json

import logging.LoggerHolder

import services.ServiceContainer

import state.StateFactory

import theme.ThemeDefaults

import tokens.TokenComponents

import verification.VerificationProvider

/**
 * Lazily creates one of several dependencies, chosen by [kind].
 */
class DependencyFactory(val kind: Int) : () -> Any? {
    /**
     * The return type is Any?, so each caller must cast to the type it expects for its kind. A
     * kind with no branch of its own gets the else result instead of an error.
     */
    override fun invoke(): Any? {
        return when (kind) {

            9 -> ThemeDefaults.value

            8 -> StateFactory.create(true)

            2 ->
                runCatching {
                    // The method is looked up by reflection inside runCatching, which catches
                    // every Throwable. If the Play services library is absent or lacks this
                    // method, the failure becomes null instead of a crash, and callers must call
                    // the returned Method with a Context themselves.
                    AdvertisingIdClient::class.java.getMethod(
                        "getAdvertisingIdInfo",
                        Context::class.java
                    )
                }.onFailure {
                    // The message is built before the enabled check, but it is written only when
                    // logging is on. In every case the failure still ends as null.
                    val message = "Can't load Google advertising id implementation: ${it.message}"
                    if (LoggerHolder.enabled) {
                        LoggerHolder.fileLogger.log(message)
                    }
                }.getOrNull()
            4 ->
                runCatching {
                    // The Huawei class is loaded by name at runtime, so this code needs no
                    // compile-time link to that library. A ClassNotFoundException or
                    // NoSuchMethodException becomes null here.
                    Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient")
                        .getMethod("getAdvertisingIdInfo", Context::class.java)
                }.onFailure {
                    val message = "Can't load Huawei advertising id implementation: ${it.message}"
                    if (LoggerHolder.enabled) {
                        LoggerHolder.fileLogger.log(message)
                    }
                }.getOrNull()


            // Builds the bid token service from a server token service, the app and device info, a
            // container and a group of twelve providers. The providers are passed to J in the
            // order of the array below.
            25 -> {
                MolocoLogger.info("BidTokenService", "Creating BidTokenService instance")
                val serverTokenService = com.moloco.sdk.internal.services.bidtoken.a_2.b()
                val appInfoService = com.moloco.sdk.service_locator.i_2.b()
                val deviceInfoService = com.moloco.sdk.service_locator.e_2.b()
                val screenInfoLazy = com.moloco.sdk.service_locator.e_2.d
                // The same screenInfoLazy holder is read again for the device provider further
                // down, so both consumers take their value from one source.
                val screenInfo = screenInfoLazy.value
                val deviceTokenSource = com.moloco.sdk.internal.services.bidtoken.s_2(
                    deviceInfoService,
                    screenInfo
                )
                val container = ServiceContainer(7)
                val initProvider = com.moloco.sdk.internal.services.bidtoken.providers.F_2()
                // The initialization flag is read once, at the moment kind 25 is invoked. Whether
                // it changes afterwards depends on the provider itself.
                initProvider.a = Moloco.isInitialized()
                val context = com.moloco.sdk.internal.android_context.a_2.a()
                val privacySettings = InternalMolocoPrivacySettingsImpl(context)
                val privacySource = com.moloco.sdk.internal.services.bidtoken.u_2(privacySettings)
                val privacyProvider = com.moloco.sdk.internal.services.bidtoken.providers.E_2(privacySource)
                val activityManager = com.moloco.sdk.service_locator.i_2.e.value
                val memoryProvider = com.moloco.sdk.internal.services.bidtoken.providers.A_2(activityManager)
                val contextForProvider = com.moloco.sdk.internal.android_context.a_2.a()
                val contextProvider = h_2(contextForProvider)
                val audioService = com.moloco.sdk.service_locator.j_2.b.value
                val audioProvider = com.moloco.sdk.internal.services.bidtoken.providers.D_2(audioService)
                val networkService = com.moloco.sdk.service_locator.e_2.f.value
                val networkProvider = com.moloco.sdk.internal.services.bidtoken.providers.n_2(networkService)
                val appService = com.moloco.sdk.service_locator.i_2.c.value
                val appProvider = com.moloco.sdk.internal.services.bidtoken.providers.e_2(appService)
                val deviceService = com.moloco.sdk.service_locator.e_2.b()
                val screenInfoForProvider = screenInfoLazy.value
                val deviceProvider = com.moloco.sdk.internal.services.bidtoken.providers.u_2(
                    deviceService,
                    screenInfoForProvider
                )
                val locationService = com.moloco.sdk.service_locator.e_2.c.value
                val locationProvider = com.moloco.sdk.internal.services.bidtoken.providers.k_2(locationService)
                val batteryService = com.moloco.sdk.service_locator.e_2.g.value
                val batteryProvider = com.moloco.sdk.internal.services.bidtoken.providers.c_2(batteryService)
                // The revenue provider is given a kind-26 factory rather than its value, so the
                // b_2 lookup happens only when that provider invokes it.
                val revenueProvider = com.moloco.sdk.internal.services.bidtoken.providers.x_2(DependencyFactory(26))
                val contextForLastProvider = com.moloco.sdk.internal.android_context.a_2.a()
                val providers = androidx.media3.common.audio.d_2.J(
                    arrayOf<o_2>(
                        initProvider,
                        privacyProvider,
                        memoryProvider,
                        contextProvider,
                        audioProvider,
                        networkProvider,
                        appProvider,
                        deviceProvider,
                        locationProvider,
                        batteryProvider,
                        revenueProvider,
                        com.moloco.sdk.internal.services.bidtoken.providers.H_2(contextForLastProvider)
                    )
                )
                val providerGroup = com.moloco.sdk.internal.services.bidtoken.providers.r_2(providers)
                val components = TokenComponents(appInfoService, deviceTokenSource, container, providerGroup)
                // As the last expression of the block, this constructed object is what invoke
                // returns for kind 25.
                com.moloco.sdk.internal.services.bidtoken.p_2(serverTokenService, components)
            }

            6 -> {
                // Each call returns a new, empty, mutable map, so callers never share one instance
                // through this factory.
                mutableMapOf<Any, Any>()
            }

            27 -> {
                val decoded = Base64.decode(byteArrayOf(), Base64.DEFAULT)
                ByteArrays.wrap(decoded)
            }

            16 -> {
                com.moloco.sdk.internal.A_2(com.moloco.sdk.service_locator.j_2.b())
            }

            23 -> {
                // ConfigBlock(26) is passed as the builder action, so the settings of this Json
                // instance come from that block.
                Json(builderAction = ConfigBlock(26))
            }

            5 ->
                runCatching {
                    Class.forName("")
                }.onFailure {
                    val message = "Can't load Huawei advertising id implementation: ${it.message}"
                    if (LoggerHolder.enabled) {
                        LoggerHolder.fileLogger.log(message)
                    }
                }.getOrNull()


            0 -> {
                // The Handler is bound to the main looper, so anything posted to it runs on the UI
                // thread whichever thread called invoke.
                Handler(Looper.getMainLooper())
            }

            14 -> {
                i0_2(com.moloco.sdk.service_locator.j_2.b())
            }

            1 -> {
                // Two factories and seven type adapters are registered on one builder, and that
                // builder is wrapped in a JsonMapper and then a JsonService.
                val builder = JsonBuilder()
                builder.addFactory(VerificationProvider(0))
                builder.addAdapter(StopConditionAdapter())
                builder.addAdapter(AdAdapterTypeAdapter())
                builder.addAdapter(DurationAdapter())
                builder.addAdapter(AdEventInfoPricePrecisionAdapter())
                builder.addAdapter(AdEventInfoTypeAdapter())
                builder.addAdapter(AdEventInfoRevenueSourceAdapter())
                builder.addAdapter(BidTypeAdapter())
                builder.addFactory(CyneTraFactory())
                JsonService(JsonMapper(builder))
            }

            3 ->
                runCatching {
                    // Only the Class object of Info is returned, not an instance. It is null when
                    // the Play services library cannot be loaded.
                    AdvertisingIdClient.Info::class.java
                }.onFailure {
                    val message = "Can't load Google advertising id implementation: ${it.message}"
                    if (LoggerHolder.enabled) {
                        LoggerHolder.fileLogger.log(message)
                    }
                }.getOrNull()


            28 -> {
                ByteArrays.wrap(byteArrayOf())
            }

            21 -> {
                // Each of the three arguments is a separate kind-22 factory, and each returns Unit
                // when invoked.
                D0_2(
                    DependencyFactory(22),
                    DependencyFactory(22),
                    DependencyFactory(22)
                )
            }

            7 -> DefaultHolder.value

            // The value is read at call time, so each invoke gives a new millisecond timestamp
            // boxed as a Long.
            11 -> System.currentTimeMillis()

            22 -> Unit

            26 -> {
                com.moloco.sdk.service_locator.b_2.e.value.b
            }

            // This kind deliberately produces null, so its callers must accept null.
            10 -> null

            20 -> {
                // Unlike kind 21, this builds D0_2 with a single kind-22 factory.
                D0_2(DependencyFactory(22))
            }

            19 -> {
                c0_2.b()
            }

            12 -> {
                com.moloco.sdk.acm.http.f_2(
                    com.moloco.sdk.acm.http.a_2.a,
                    com.moloco.sdk.acm.http.a_2.b,
                )
            }

            18 -> {
                H_2.b()
            }

            17 -> {
                com.moloco.sdk.internal.ortb.f_2(K_2.a.value)
            }

            24 -> {
                // Builds the server bid token service: an HTTP client built from headers and SDK
                // info, retry settings, a device description, a coroutine scope and a token cache.
                MolocoLogger.info("ServerBidTokenService", "Creating BidTokenService instance")
                val requestHeaders = com.moloco.sdk.service_locator.e_2.a().a()
                val sdkInfo = com.moloco.sdk.service_locator.e_2.b().a()
                val httpConfig = com.moloco.sdk.internal.http.a_2(requestHeaders, sdkInfo, 0)
                val httpClient = HttpClients.create(HttpEngines.defaultFactory, httpConfig)
                val retryConfig = m_2(2800L, 3, 200L)
                val language = Locale.getDefault().language
                val release = Build.VERSION.RELEASE
                // Build fields are platform types. Null is replaced with an empty string so the
                // parameters of i_2 never receive null.
                val manufacturer = Build.MANUFACTURER ?: ""
                val model = Build.MODEL ?: ""
                val hardware = Build.HARDWARE ?: ""
                val deviceInfo = com.moloco.sdk.internal.services.bidtoken.i_2(
                    language,
                    release,
                    manufacturer,
                    model,
                    hardware
                )
                val tokenRequester = com.moloco.sdk.internal.services.bidtoken.f_2(httpClient, retryConfig, deviceInfo)
                val io = com.moloco.sdk.internal.scheduling.b_2().io
                // SupervisorJob keeps one failing child coroutine from cancelling the others in
                // this scope. The scope runs on the io dispatcher, and nothing here cancels it, so
                // it lasts as long as the E_2 that receives it.
                val scope = CoroutineScope(SupervisorJob() + io)
                val tokenStore = com.moloco.sdk.internal.bidtoken.c_2(0)
                val timeSource = n_2()
                // The cache combines the token store with the n_2 time source.
                val tokenCache = com.moloco.sdk.internal.services.bidtoken.z_2(tokenStore, timeSource)
                com.moloco.sdk.internal.services.bidtoken.E_2(tokenRequester, scope, tokenCache)
            }

            13 -> {
                // Unlike kind 24, this client is configured only by ConfigBlock(22), with no
                // headers or SDK info from the service locator.
                HttpClients.create(HttpEngines.defaultFactory, ConfigBlock(22))
            }

            15 -> {
                val duration = y_2.c
                // The same buttonConfig instance fills both of the first two z_2 arguments below,
                // and all four config objects share one duration value, y_2.c.
                val buttonConfig = D_2(5, 10, 30, c0_2.End, H_2.Top, duration)
                val indicatorConfig = com.moloco.sdk.internal.ortb.model.A_2(0, c0_2.Center, H_2.Bottom, duration)
                val toggleConfig = com.moloco.sdk.internal.ortb.model.y_2(false, 10, c0_2.Start, H_2.Top, duration)
                val flagConfig = com.moloco.sdk.internal.ortb.model.c_2(false)
                // The fifth and the last three arguments are null, and the sixth is true.
                z_2(
                    buttonConfig,
                    buttonConfig,
                    indicatorConfig,
                    toggleConfig,
                    null,
                    true,
                    flagConfig,
                    null,
                    null,
                    null
                )
            }

            else -> {
                // This result is identical to kind 28, so any kind from 29 upward, or a negative
                // kind, returns a wrapped empty array without signalling that the kind was
                // unknown.
                ByteArrays.wrap(byteArrayOf())
            }
        }
    }
}
