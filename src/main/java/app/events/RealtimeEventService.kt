/*
 * Posts analytics events that the saved inventory config allows to a host from the config's host
 * list, adding app details and Base64-encoded extras. sendEvent filters each event and queues it
 * without suspending. A coroutine started in init drains the queue in order and runs sendToBe,
 * which builds the parameters and passes them to tryHosts. tryHosts tries the host that last
 * accepted a request before the others, and tryHost remembers whichever host succeeds.
 */
package app.events

import ads.AnalyticsEvent
import android.util.Base64
import com.ixtenix.felis.core.config.ConfigImpl as FelisConfigImpl
import connectivity.ConnectivityObserver
import com.ixtenix.felis.core.info.EnvironmentInfo
import environment.EnvironmentInfoImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class RealtimeEventService(
    private val networkingService: NetworkingService,
    private val persistenceService: PersistenceService,
    private val connectivityObserver: ConnectivityObserver,
    private val environmentInfo: EnvironmentInfo,
    scope: CoroutineScope
) {
    /**
     * Unbounded, so trySend does not fail for lack of capacity.
     */
    private val eventChannel = Channel<Pair<AnalyticsEvent, Map<String, String?>?>>(Channel.UNLIMITED)

    // Host that accepted the last request; it is tried first next time.
    private var currentHost = ""
    private val retryHosts by lazy { createRetryHosts() }

    // Used while no inventory config is available.
    private val fallbackAllowedEvents: Set<String> by lazy { createFallbackAllowedEvents() }

    init {
        // A single consumer, so events are posted one at a time in the order they were queued,
        // until the scope is cancelled.
        scope.launch {
            for ((event, extras) in eventChannel) {
                sendToBe(event, extras)
            }
        }
    }

    private suspend fun sendToBe(event: AnalyticsEvent, extras: Map<String, String?>?) {
        val info = environmentInfo as EnvironmentInfoImpl
        val params = mutableMapOf<String, String?>(
            "aId" to info.appId(),
            "aV" to info.appVersion(),
            "p" to info.platform(),
            "nALV" to "9.0.1",
            "eId" to event.eventId,
            "aU" to event.p1
        )
        // The optional fields are added only when set.
        event.placement?.let { params["aP"] = it }
        event.sessionId?.let { params["sI"] = it.toString() }
        event.revenue?.let { params["p5"] = it }
        // Null extra values are left out. Base64.DEFAULT wraps long output and ends it with a
        // newline, and that newline is part of the sent value.
        extras?.forEach { (key, value) ->
            if (value != null) {
                // Extra values are sent Base64 encoded.
                val encoded = Base64.encode(value.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                params[key] = String(encoded, Charsets.UTF_8)
            }
        }
        // The report id is added only when one is saved.
        info.uid()?.let { params["uid"] = it }
        (persistenceService as PersistenceServiceImpl).loadReportId()?.let { params["rI"] = it }
        tryHosts(params)
    }

    private suspend fun tryHosts(data: Map<String, String?>) {
        val felisConfig = (persistenceService as PersistenceServiceImpl).felisConfig as FelisConfigImpl
        val hostList = felisConfig.fetchHostList()
        // With no host list, only a previously successful host can be tried.
        val hosts = hostList?.hosts.orEmpty()
        // If the remembered host accepts, the list is not walked at all.
        if (currentHost.isNotEmpty() && tryHost(currentHost, data)) {
            return
        }
        // Skips the remembered host so it is not posted to twice. Stops at the first host that
        // accepts; if none accepts, the event is dropped and currentHost stays unchanged.
        for (host in hosts) {
            if (host == currentHost) continue
            if (tryHost(host, data)) break
        }
    }

    private suspend fun tryHost(host: String, data: Map<String, String?>): Boolean {
        // An empty host fails without any request.
        if (host.isEmpty()) return false
        val result = kotlin.runCatching {
            // Each host gets up to 2 attempts, 1000 ms apart; retryHosts is empty.
            RetryPolicy.retry(
                allowedUrls = retryHosts,
                delayMillis = 1000L,
                connectivityObserver = connectivityObserver,
                maxAttempts = 2,
                action = { networkingService.post(host, data) }
            )
        }
        // Any exception, including one from the post, counts as a failed host.
        if (result.isFailure) {
            result.exceptionOrNull()?.message
            return false
        }
        currentHost = host
        return true
    }

    /** Hosts whose HTTP errors are tried again; none: only a connection that fails is tried again. */
    private fun createRetryHosts(): Set<String> = emptySet()

    /** Events sent while no ad config is saved; none, so nothing goes out before the first config. */
    private fun createFallbackAllowedEvents(): Set<String> = emptySet()

    fun sendEvent(event: AnalyticsEvent, extras: Map<String, String?>? = null) {
        val persistenceServiceImpl = persistenceService as PersistenceServiceImpl
        val inventoryConfig = persistenceServiceImpl.inventoryConfig()
        val eventId = event.eventId
        // With no saved config, the empty fallback set blocks every event. With a config, an event
        // is sent only when its id is listed in navidad.allowed, and a missing navidad or allowed
        // list blocks it.
        val isEventAllowed = when (inventoryConfig) {
            null -> {
                fallbackAllowedEvents.contains(eventId)
            }
            else -> persistenceServiceImpl.inventoryConfig()?.navidad?.allowed?.contains(eventId) ?: false
        }
        if (!isEventAllowed) return
        // The result of trySend is not checked.
        eventChannel.trySend(Pair(first = event, second = extras))
    }
}
