/*
 * Tracks analytics events by storing them in a repository and sending them to the O7 backend in
 * batches. load() must run first: it wires every dependency, starts a coroutine scope, follows the
 * app lifecycle and keeps the latest general config for group checks. Logged events are filtered
 * by group, built into O7 events, size-checked, inserted, and then a send cycle runs. send() holds
 * a mutex and calls itself again after each successful batch. Send cycles are also triggered on
 * resume and, while the app is paused, whenever the network comes back.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import appstate.ApplicationState
import breadcrumbs.BreadcrumbType
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import di.AppComponent
import di.AppComponentImpl
import eventstore.EventRepository
import eventstore.LogMarkers
import analyticsevent.AnalyticsEvent
import dagger.internal.DoubleCheck
import injection.ApplicationStateComponent
import injection.ApplicationStateProvider
import injection.ConfigComponent
import injection.ConnectivityComponent
import injection.SessionProvider
import injection.TrackerDependencies
import injection.TrackerFactoryComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import logging.Loggers
import model.GeneralConfig
import sender.EventSenderProvider
import tracking.AnalyticsTracker

/**
 * Implementation of Event logging into O7 backend.
 */
internal class O7AnalyticsTracker : AnalyticsTracker, DefaultLifecycleObserver,
    ConnectivityObserver.OnNetworkAvailableListener {

    /**
     * Stores events and sends them; created in load().
     */
    internal lateinit var repository: EventRepository

    private lateinit var applicationState: ApplicationState
    private lateinit var session: Session
    private lateinit var config: Config
    private lateinit var connectivityObserver: ConnectivityObserver
    private lateinit var environmentInfo: EnvironmentInfo


    /**
     * Emits the general config; observed forever in load() so that generalConfig follows it.
     */
    @VisibleForTesting
    internal lateinit var o7AnalyticsConfigLiveData: LiveData<GeneralConfig?>

    /**
     * Uses a SupervisorJob, so one failed launched coroutine does not cancel the others.
     */
    internal lateinit var singleScope: CoroutineScope
    /**
     * Stays null until the LiveData first emits; isGroupActive() returns false until then.
     */
    private var generalConfig: GeneralConfig? = null
    /**
     * Lets only one send cycle query and send the repository at a time.
     */
    private val mutex = Mutex()

    /**
     * Must be called before any other member, because the lateinit fields otherwise throw
     * UninitializedPropertyAccessException.
     */
    override fun load(arg: Context) {
        val appComponent = AppComponent.requireAppComponent()

        val applicationStateComponent = ApplicationStateComponent(appComponent)
        val applicationStateProvider = ApplicationStateProvider(applicationStateComponent)

        val connectivityComponent = ConnectivityComponent(appComponent)
        val sessionProvider = SessionProvider(connectivityComponent)

        val configComponent = ConfigComponent(appComponent)

        val eventSenderProvider = EventSenderProvider(sessionProvider, configComponent)

        val dependencies =
            TrackerDependencies(connectivityComponent, eventSenderProvider, zo.d_2.c)
        val component = TrackerFactoryComponent(dependencies)

        applicationState = appComponent.provideApplicationState()
        // Throws ClassCastException if the app component is any other implementation.
        val appComponentImpl = appComponent as AppComponentImpl
        // DoubleCheck.lazy creates each provider's value on first use and then reuses it.
        repository = O7EventRepository(
            DoubleCheck.lazy(applicationStateProvider),
            appComponentImpl.commonQueryParamsProvider.get(),
            DoubleCheck.lazy(component)
        )
        config = appComponent.provideConfig()
        environmentInfo = appComponent.provideEnvironmentInfo()

        connectivityObserver = appComponent.provideConnectivityObserver()
        session = appComponent.provideSession()
        val dispatcher = appComponentImpl.dispatcherProvider.get()
        singleScope = CoroutineScope(dispatcher + SupervisorJob())
        o7AnalyticsConfigLiveData = config.observeConfig { it.generalConfig }
        // Registers for onResume/onPause, which switch between lifecycle-driven and network-driven
        // sending.
        applicationState.lifecycle.addObserver(this)
        // keep the latest config for the group checks
        o7AnalyticsConfigLiveData.observeForever { generalConfig = it }
    }

    /**
     * Sends all stored events and continues with the regular send cycle if that succeeded.
     */
    override fun sendImmediate() {
        singleScope.launch {
            runCatching {
                repository.sendAll()
            }.onSuccess { send() }
        }
    }

    /**
     * Sends stored events while there are enough of them, repeating as long as sending succeeds.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @VisibleForTesting
    internal suspend fun send() {
        // if true, another send cycle follows
        var nextRun = false

        try {
            // Locking inside try means the finally block unlocks on every path, including when the
            // repository or config throws.
            mutex.lock()
            if (connectivityObserver.isConnected && environmentInfo.getUid() != null) {
                // can actually send to the server
                val currentConfig = config.getAdsConfig()
                // With a config whose batchEnabled is false, the limit is 1, so every stored event
                // is sent at once. With no config or with batching on, a cycle waits for 10 events
                // unless shouldSend() says otherwise.
                val limit = if (currentConfig != null && !currentConfig.batchEnabled) {
                    1
                } else {
                    10
                }
                // send when enough events are stored or the repository asks for it
                if (repository.count() >= limit || repository.shouldSend()) {
                    // Another cycle follows only when the batch succeeds, so a failure stops the
                    // loop until the next trigger.
                    nextRun = runCatching {
                        repository.sendBatch(500)
                    }.onFailure {
                        Loggers.get().warn(LogMarkers.analytics, "Sending events failed", it)
                    }.isSuccess
                }
            }
        } catch (e: Exception) {
            // sending errors are ignored, the next cycle tries again
        } finally {
            // Unlocks before recursing, because kotlinx Mutex is not reentrant and the recursive
            // call must acquire it again. For example, with 25 stored events and a limit of 10,
            // cycles repeat until the count drops below 10 and shouldSend() is false, or a batch
            // fails.
            mutex.unlock()
            if (nextRun) {
                send()
            }
        }
    }

    override fun logEventIfActive(event: AnalyticsEvent) {
        singleScope.launch {
            // Events with alwaysLog skip the group check entirely.
            if (event.alwaysLog || isGroupActiveBlocking(event.groupId)) {
                storeEvent(event)
            }
        }
    }

    /**
     * Uses the cached config when present. Otherwise it reads the ads config synchronously,
     * blocking the scope's thread until getAdsConfig returns.
     */
    private fun isGroupActiveBlocking(groupId: String): Boolean {
        return if (generalConfig != null) {
            isGroupActive(groupId)
        } else {
            runBlocking {
                config.getAdsConfig()?.activeGroups?.contains(groupId) ?: false
            }
        }
    }

    /**
     * Stores the event without checking its group first.
     */
    override fun logEvent(event: AnalyticsEvent) {
        singleScope.launch {
            storeEvent(event)
        }
    }

    /**
     * Null config or null activeGroups gives false.
     */
    override fun isGroupActive(groupId: String) : Boolean {
        return generalConfig?.activeGroups?.contains(groupId)?: false
    }

    private suspend fun storeEvent(event: AnalyticsEvent) {
        // This check only logs at debug level; storing continues for inactive groups.
        if (!event.alwaysLog) {
            val isActive = isGroupActive(event.groupId)
            if (!isActive) {
                Loggers.get().debug(
                    LogMarkers.analytics,
                    "Not logged inactive event '${event}'"
                )
            }
        }
        val o7AnalyticsEvent = createO7Event(event)
        // Null data counts as length 0. Events whose data has more characters than MAX_DATA_LENGTH
        // are reported as an error breadcrumb and dropped.
        if ((o7AnalyticsEvent.data?.length ?: 0) > MAX_DATA_LENGTH) {
            FelisErrorReporting.reportBreadcrumbWithMetadata(
                "Event data length exceeded limit",
                mapOf(
                    "groupId" to o7AnalyticsEvent.groupId,
                    "eventId" to o7AnalyticsEvent.eventId,
                    "dataSize" to (event.data?.length ?: -1)
                ),
                BreadcrumbType.Error
            )
            Loggers.get().warn("Event data too long, size is ${event.data?.length}")
            return
        }
        // An insert failure is swallowed and no send follows. A successful insert triggers a send
        // cycle.
        runCatching {
            repository.insert(o7AnalyticsEvent)
        }.onSuccess { send() }
    }

    /**
     * In the foreground, send cycles come from stored events and resume, so the network listener
     * is removed and one cycle runs now.
     */
    override fun onResume(owner: LifecycleOwner) {
        connectivityObserver.removeListener(this)
        singleScope.launch { send() }
    }

    /**
     * In the background, regaining the network is what triggers sending.
     */
    override fun onPause(owner: LifecycleOwner) {
        connectivityObserver.addListener(this)
    }

    /**
     * Triggers the next send cycle once the network is available.
     */
    override fun onNetworkAvailable() {
        singleScope.launch { send() }
    }

    /**
     * Copies the event's own fields and adds the config test group, country code, session id,
     * connection type and platform. isSlow is set to the opposite of alwaysLog.
     */
    private suspend fun createO7Event(event: AnalyticsEvent): O7AnalyticsEvent {
        return O7AnalyticsEvent(
                groupId = event.groupId,
                eventId = event.eventId,
                bucketMax =  event.bucketMax,
                appState =  event.appState,
                obj1 =  event.obj1,
                eventType = event.eventType,
                eventName = event.eventName,
                state =  event.state,
                data =  event.data,
                testGroup =  config.getAdsConfig()?.testGroup,
                value = event.value,
                countryCode =  environmentInfo.getCountryCode(),
                sessionId =  session.getId(),
                obj4 =  event.obj4,
                // No network is 0, Wi-Fi 1, and any other network 2.
                connectionType = connectivityObserver.getConnectionType(),
                platform =  environmentInfo.getDeviceInfo().getPlatform(),
                isSlow =  !event.alwaysLog,
                timestamp =  event.timestamp
            )
    }

    companion object {
        /**
         * Upper bound on the length of an event's data string, checked in storeEvent().
         */
        private const val MAX_DATA_LENGTH = 524288
    }

}
