/*
 * Produces the value for one lazy initializer, chosen by the integer id given at construction.
 * When passed to lazy, as GameServicesDelegate does with id 0, invoke runs on the first read and
 * its result is kept. Each id builds its own value: service lookup results, empty collections,
 * Compose state holders, an HTTP client, locale and date-format helpers, or lists derived from
 * ServiceRegistry. Ids not listed fall to the else branch and wrap the current app container in a
 * ContainerComponent. Because ids are bare integers, each caller and this table must agree on
 * every number.
 */
package app.auth

import adapters.unity.UnityAdapter
import android.content.res.Resources
import android.view.View
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import backup.BackupSerializer
import components.ContainerComponent
import configuration.ConfigurationDelegate
import container.AppContainerImpl
import container.AppContainerProvider
import executors.DispatcherExecutor
import extensions.ExtensionService
import fetching.FetchData
import functions.LeaderboardRequest
import http.HttpClient
import http.HttpClientBuilder
import http.RequestDispatcher
import httputils.BackoffPolicy
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Locale
import java.util.ServiceConfigurationError
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import license.LicenseInformationState
import loaders.FetcherTarget
import network.NetworkDefaults
import platform.Platform
import platform.PlatformInstance
import registry.ServiceRegistry
import signin.DefaultGamesSignInService
import app.cache.SortComparators
import storage.BackupStore
import time.Timeout

/**
 * Supplies the value of one lazy initializer, selected by [id].
 */
class ServiceFactory(val id: Int) : LeaderboardRequest {

    override fun invoke(): Any? = when (id) {
        0 -> {
            // The cast requires the provider to return an AppContainerImpl; any other container
            // type throws ClassCastException here.
            val context = (AppContainerProvider.get() as AppContainerImpl).context
            // Any failure while building the candidate list is rethrown as
            // ServiceConfigurationError, keeping the original as the cause.
            val iterator = try {
                Arrays.asList<GamesSignInService>(DefaultGamesSignInService()).iterator()
            } catch (e: Throwable) {
                throw ServiceConfigurationError(e.message, e)
            }
            val services = ArrayList<GamesSignInService>()
            while (iterator.hasNext()) {
                val service = iterator.next()
                // Each candidate is loaded with the application context before it is collected.
                service.load(context)
                services.add(service)
            }
            // More than one candidate is rejected. With exactly one, the result is that service;
            // with none, singleOrNull gives null, which GameServicesDelegate reports as
            // isAvailable false.
            if (services.size > 1) {
                throw IllegalStateException(
                    "Multiple implementations available when expecting only one for: '" + GamesSignInService::class.java.name + "'"
                )
            }
            services.singleOrNull()
        }
        1 -> LinkedHashMap<Any?, Any?>()
        // A list of the 300 integers from 300 through 599 inclusive.
        2 -> (300..599).toList()
        3 -> setOf("ad-selection-start-failed")
        4 -> Unit
        5 -> true
        // Ids 6, 7 and 8 each create their own UnityAdapter, so their lazies never share an
        // instance.
        6 -> UnityAdapter()
        7 -> UnityAdapter()
        8 -> UnityAdapter()
        9 -> ArrayList<Any?>()
        10 -> ArrayList<Any?>()
        11 -> LicenseInformationState.instance
        // Ids 12 to 17 each produce a separate Compose state holder; mutableIntStateOf holds an
        // Int without boxing.
        12 -> mutableIntStateOf(0)
        13 -> mutableStateOf<Any?>(null)
        14 -> mutableStateOf(false)
        15 -> mutableStateOf<Any?>(null)
        16 -> mutableIntStateOf(0)
        17 -> mutableIntStateOf(0)
        // Generated once per lazy, so the id stays the same for as long as that holder lives.
        18 -> View.generateViewId()
        19 -> {
            val builder = HttpClientBuilder()
            builder.followRedirects = true
            builder.followSslRedirects = true
            // All three timeouts come from the same NetworkDefaults.TIMEOUT converted to
            // milliseconds; the read timeout is additionally passed through
            // BackoffPolicy.toMillis.
            val timeout = NetworkDefaults.TIMEOUT
            val timeoutMillis = Timeout.toMillis(timeout)
            val unit = TimeUnit.MILLISECONDS
            builder.connectTimeout(timeoutMillis, unit)
            builder.readTimeoutMillis = BackoffPolicy.toMillis(Timeout.toMillis(timeout), unit)
            builder.writeTimeout(Timeout.toMillis(timeout), unit)
            // Requests are run by an executor backed by Dispatchers.IO.
            builder.dispatcher = RequestDispatcher(DispatcherExecutor(Dispatchers.IO))
            HttpClient(builder)
        }
        20 -> {
            BackupStore(BackupSerializer())
        }
        21 -> {
            // Reads the system Resources configuration, not the application's own resources.
            val locales = ConfigurationDelegate.getLocales(Resources.getSystem().configuration).locales
            // With no locales it falls back to Locale.getDefault(). Otherwise the first entry is
            // used, and a null first entry raises IllegalStateException through error.
            if (locales.isEmpty()) {
                Locale.getDefault()
            } else {
                locales[0] ?: error("Empty locale")
            }
        }
        22 -> {
            // Formats with millisecond precision, using the default locale as it stands when this
            // lazy is first read.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        }
        // Dispatchers.Main.immediate runs a dispatched block directly when the caller is already
        // on the main thread, instead of posting it.
        23 -> Dispatchers.Main.immediate
        24 -> PlatformInstance.platform.value as Platform
        25 -> {
            // Targets are ordered by SortComparators(27) before their factories are read. Targets
            // whose factory returns null are skipped, so the result can be shorter than the
            // registry list. Each kept entry pairs the factory with the FetchData class.
            val targets = (ServiceRegistry.fetcherTargets.value as List<Any?>).sortedWith(SortComparators(27))
            val factories = ArrayList<Any?>()
            for (index in 0 until targets.size) {
                val target = targets[index] as FetcherTarget<Any>
                val factory = target.factory()
                val entry = if (factory == null) null else Pair(factory, FetchData::class)
                if (entry != null) {
                    factories.add(entry)
                }
            }
            factories
        }
        26 -> {
            val targets = (ServiceRegistry.secondaryTargets.value as List<Any?>).sortedWith(SortComparators(28))
            val result = ArrayList<Any?>()
            if (targets.size > 0) {
                // No entry of this list has the expected target type.
                targets[0]!!.javaClass
                throw ClassCastException()
            }
            result
        }
        27 -> {
            val iterator = try {
                Arrays.asList<ExtensionService>().iterator()
            } catch (e: Throwable) {
                throw ServiceConfigurationError(e.message, e)
            }
            val services = ArrayList<ExtensionService>()
            while (iterator.hasNext()) {
                val service = iterator.next()
                service.load(Unit)
                services.add(service)
            }
            if (services.size > 1) {
                throw IllegalStateException(
                    "Multiple implementations available when expecting only one for: '" + ExtensionService::class.java.name + "'"
                )
            }
            services.singleOrNull()
            null
        }
        28 -> Unit
        else -> ContainerComponent(AppContainerProvider.get())
    }
}
