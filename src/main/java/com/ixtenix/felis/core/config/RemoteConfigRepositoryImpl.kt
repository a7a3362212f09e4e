/*
 * Keeps the remote configuration in memory, loading it first from a local cache and then from the
 * network, and publishes each successfully parsed result as ConfigSnapshot.Ready on configState.
 * initialize starts the cache read in a background job that getConfig and getRawData wait on, then
 * registers for app lifecycle events. After that, onResume triggers a refresh, and while the app
 * is paused a connectivity listener does so when the network returns. refresh runs on
 * mainDispatcher, guarded by the refreshing flag, and hands fetching and parsing to
 * defaultDispatcher through loadConfig. parseResponse turns the backend JSON into a RemoteConfig,
 * filling defaults for missing fields and dropping sections it cannot use.
 */
package com.ixtenix.felis.core.config

import analytics.Analytics
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import appstate.ApplicationState
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.AgeGroupType
import com.ixtenix.felis.core.config.domain.AntiAddiction
import com.ixtenix.felis.core.config.domain.AntiAddictionMode
import com.ixtenix.felis.core.config.domain.ConnectedApp
import com.ixtenix.felis.core.config.domain.GameTimeRule
import com.ixtenix.felis.core.config.domain.GameWallConfig
import com.ixtenix.felis.core.config.domain.Interstitial
import com.ixtenix.felis.core.config.domain.LayoutSetting
import com.ixtenix.felis.core.config.domain.LayoutUnitType
import com.ixtenix.felis.core.config.domain.Offer
import com.ixtenix.felis.core.config.domain.PlayInterval
import com.ixtenix.felis.core.config.domain.PriorityPlan
import com.ixtenix.felis.core.config.domain.Rewarded
import com.ixtenix.felis.core.config.domain.Splash
import com.ixtenix.felis.core.config.domain.Transition
import com.ixtenix.felis.core.config.dto.RemoteConfigData
import dagger.Lazy
import com.ixtenix.felis.core.info.EnvironmentInfo
import com.ixtenix.felis.core.info.uid.UidRetriever
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import configdata.ConfigCache
import configdata.MetadataProvider
import configdata.NetworkClient
import configevents.ConfigParseFailedEvent
import errorreporting.ErrorEvent
import json.JsonParser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LoggerFactory2
import mapping.ConfigMapper
import mapping.calculateTime
import mapping.mapProvidersRefreshInterval
import mapping.parseTime
import ke.AnrWatchDogConfig
import model.AntiAddictionUser
import model.ConfigSnapshot
import model.ConnectivityTestConfig
import model.DebugGridConfig
import model.DeviceInfoConfig
import model.DisplayObstruction
import model.DisplayObstructionsConfig
import model.ExternalApp
import model.GeneralConfig
import device.ObstructionMode
import ke.AnrAction
import model.PrivacyBanner
import model.PrivacyConfig
import model.PrivacyPolicyLink
import model.RefreshReason
import model.RemoteConfig
import model.ServiceDiscoveryConfig
import model.TrackingConfig
import model.UserConfig
import model.UserSettings
import model.UserSupportConfig
import org.slf4j.MarkerFactory
import servicediscovery.ServiceDiscovery
import util.ConfigStateFlow
import util.TraceUtils

/**
 * Acts as a lifecycle observer and as a network-available listener so that it can schedule its own
 * refreshes. The Lazy dependencies are resolved with get() only on the paths that use them: the
 * uid override, and error reporting when cache parsing fails.
 */
class RemoteConfigRepositoryImpl(
    private val applicationState: ApplicationState,
    private val network: NetworkClient,
    private val metadata: MetadataProvider,
    private val mapper: ConfigMapper,
    private val jsonParser: JsonParser,
    private val connectivityObserver: ConnectivityObserver,
    private val cache: ConfigCache,
    private val uidRetriever: Lazy<UidRetriever>,
    private val environmentInfo: EnvironmentInfo,
    private val serviceDiscovery: Lazy<ServiceDiscovery>,
    private val analytics: Lazy<Analytics>,
    private val scope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
) : RemoteConfigRepository, DefaultLifecycleObserver, ConnectivityObserver.OnNetworkAvailableListener {

    /**
     * Written by the cache-loading job and by loadConfig on defaultDispatcher, and read by callers
     * on other threads, which is why it is volatile. It stays null until a cached or fetched
     * response parses.
     */
    @Volatile
    private var config: RemoteConfig? = null
    /**
     * Always replaced together with config, so the JSON text and the parsed object describe the
     * same response.
     */
    @Volatile
    private var rawData: String? = null
    /**
     * Read and written only inside coroutines launched on mainDispatcher by refresh, which keeps
     * the check-then-set in refresh from racing with itself.
     */
    private var refreshing = false

    /**
     * Non-null only while the initial cache read is running. The job clears it when it finishes,
     * so later waits return at once.
     */
    private var initJob: Job? = null

    private val logger = LoggerFactory2.getLogger()

    private val configState = ConfigStateFlow<ConfigSnapshot>()

    /**
     * Every call is reported to metadata, even when it starts no load: while a load is running,
     * when the device is offline, or when the load fails.
     */
    override fun refresh(reason: RefreshReason?) {
        scope.launch(mainDispatcher) {
            // Captured before anything else so that metadata learns whether this request arrived
            // while a load was already running.
            val scheduled = this@RemoteConfigRepositoryImpl.refreshing
            saveRefreshReason(reason, scheduled)
            // Returns here when a load is in progress or there is no connection.
            // onNetworkAvailable and onResume call refresh again later.
            if (this@RemoteConfigRepositoryImpl.refreshing || !connectivityObserver.isConnected) {
                return@launch
            }
            this@RemoteConfigRepositoryImpl.refreshing = true
            // The finally block resets the flag even when loadConfig throws, for example on an
            // unparseable response or an unknown enum name. Without it, every later refresh would
            // return early.
            val isSuccess = try {
                loadConfig()
            } finally {
                this@RemoteConfigRepositoryImpl.refreshing = false
            }
            // A pending refresh is checked only after a successful load. When the fetch returns
            // nothing, or when a uid override is applied, loadConfig returns false.
            if (isSuccess) {
                checkPendingRefresh()
            }
        }
    }

    override fun getState(): ConfigStateFlow<ConfigSnapshot> = configState

    override fun onNetworkAvailable() {
        refresh()
    }

    /**
     * Suspends until the initial cache read has finished, so the first caller sees the cached JSON
     * rather than null while the cache is still being read.
     */
    override suspend fun getRawData(): String? {
        waitInitCache()

        return rawData
    }

    override suspend fun getConfig(): RemoteConfig? {
        waitInitCache()

        return config
    }

    /**
     * Joining a job that has already completed returns immediately. The trace wraps only the time
     * actually spent waiting.
     */
    private suspend fun waitInitCache() {
        initJob?.let {
            TraceUtils.trace(MarkerFactory.getMarker("RemoteConfig"), "init cache") {
                it.join()
            }
        }
    }

    /**
     * The cache read is launched without a dispatcher, so it runs in the scope's own context. The
     * lifecycle observer is added after the job starts.
     */
    override fun initialize() {
        initJob = scope.launch {
            // An empty cache (null) leaves config and rawData null and emits nothing on
            // configState.
            cache.read()?.let { rawData: String ->
                try {
                    // The config is published only after parsing succeeds. If parseResponse
                    // throws, the catch block clears any partial state, so an unreadable cache
                    // acts like an empty one.
                    config = parseResponse(rawData)
                    this@RemoteConfigRepositoryImpl.rawData = rawData
                    configState.emit(ConfigSnapshot.Ready(config!!))
                } catch (ex: Exception) {
                    config = null
                    this@RemoteConfigRepositoryImpl.rawData = null
                    // Two events are tracked for the failure: a generic error event and one that
                    // carries the raw cached text that failed to parse.
                    analytics.get().apply {
                        track(
                            ErrorEvent(
                                environmentInfo.libraryVersion,
                                serviceDiscovery.get().getEndpoint(),
                                ex,
                                null,
                                1
                            )
                        )
                        track(
                            ConfigParseFailedEvent(
                                environmentInfo.libraryVersion,
                                serviceDiscovery.get().getEndpoint(),
                                rawData,
                                ex
                            )
                        )
                    }
                }
            }
            initJob = null
        }
        // With the androidx Lifecycle, adding an observer replays the events up to the current
        // state. So if the app is already resumed, onResume runs right away and starts the first
        // network refresh.
        applicationState.lifecycle.addObserver(this)
    }

    /**
     * Throws IllegalStateException when the parser returns null. Exceptions from enum lookups in
     * the promo section also escape from here, so the whole response is rejected instead of a
     * partial config being returned.
     */
    private fun parseResponse(rawData: String): RemoteConfig {
        val data =
            jsonParser.parse(RemoteConfigData::class.java, rawData)
                ?: throw IllegalStateException(
                    "Can't parse response from backend: $rawData"
                )

        // A missing timestamp becomes 0; version is passed through unchanged and may be null.
        val timestamp = data.timestamp ?: 0
        val version = data.version
        val externalApps = data.externalApps?.map { definition ->
            ExternalApp(definition.appId)
        } ?: emptyList()
        val serviceDiscovery = ServiceDiscoveryConfig(
            data.serviceDiscovery?.primary,
            data.serviceDiscovery?.secondary,
            data.serviceDiscoveryUrl,
            data.serviceDiscoveryEnv,
        )
        val userSupport = data.userSupport?.let { settings ->
            UserSupportConfig(settings.url, settings.email, settings.enabled)
        }
        // DeviceInfoConfig is built only when at least one of obstructionMode, displayObstructions
        // or anrWatchDog is present; otherwise deviceInfo is null.
        val deviceInfo = data.deviceInfo?.let {
            if (
                it.obstructionMode != null ||
                it.displayObstructions != null ||
                it.anrWatchDog != null
            ) {
                DeviceInfoConfig(
                    displayObstructions =
                        it.displayObstructions?.let { displayObstructions ->
                            if (displayObstructions.orientation != "PORTRAIT") {
                                return@let null
                            }

                            val obstructions = displayObstructions.obstructions
                                .mapNotNull { server ->
                                    val split = server.value.split(" ")
                                    if (split.size != 4) {
                                        return@mapNotNull null
                                    }
                                    try {
                                        DisplayObstruction(
                                            split[0].toInt(),
                                            split[1].toInt(),
                                            split[2].toInt(),
                                            split[3].toInt(),
                                            server.isInverted
                                        )
                                    } catch (ex: NumberFormatException) {
                                        null
                                    }
                                }
                            // If no entry survives the filtering, the section becomes null rather
                            // than a config with an empty list.
                            if (obstructions.isEmpty()) {
                                return@let null
                            }

                            DisplayObstructionsConfig(
                                obstructions,
                                displayObstructions.enabled
                            )
                        },
                    obstructionMode = when (it.obstructionMode) {
                        "ALL" ->
                            ObstructionMode.All
                        "LOCAL" ->
                            ObstructionMode.Local
                        "BACKEND" ->
                            ObstructionMode.Backend
                        else ->
                            ObstructionMode.None
                    },
                    anrWatchDog = it.anrWatchDog?.let { anr ->
                        AnrAction.values().firstOrNull { modeType ->
                            modeType.value == anr.mode
                        }?.let { mode ->
                            AnrWatchDogConfig(
                                // the watchdog timeout is never below 4 seconds
                                anr.timeout.coerceAtLeast(4000L),
                                mode,
                                anr.ignoredCodes
                            )
                        }
                    }
                )
            } else null
        }
        // Uses a plain let rather than ?.let, so the block runs even when there is no banner. The
        // link needs both url and language; text alone gives a link with only text; the config is
        // null only when both banner and link are missing.
        val privacyConfig = data.nativePrivacyPolicyBanner?.let { privacyPolicy ->
            PrivacyBanner(
                privacyPolicy.title,
                privacyPolicy.body,
                privacyPolicy.buttonText
            )
        }.let { banner ->
            (if (data.url != null && data.language != null) {
                PrivacyPolicyLink(data.language, data.url, data.text)
            } else if (data.text != null) {
                PrivacyPolicyLink(null, null, data.text)
            } else {
                null
            }).let { link ->
                if (banner != null || link != null) {
                    PrivacyConfig(banner, link)
                } else {
                    null
                }
            }
        }
        // The enabled flag comes from the deviceInfo section and defaults to true when that
        // section or the field is absent.
        val general = GeneralConfig(
            data.gameId,
            data.supportedLanguages ?: emptyList(),
            enabled = data.deviceInfo?.generalEnabled ?: true
        )
        // The popup named Interstitial (compared ignoring case) overrides data.ad.config field by
        // field. Ads is always built, because the chain uses let, not ?.let.
        val ads = data.ext?.popups?.firstOrNull { settings ->
            settings.name.equals("Interstitial", ignoreCase = true)
        }.let { popup ->
            Ads(
                data.ad?.provider,
                Interstitial(
                    // 2 mins
                    mapProvidersRefreshInterval(data.ad?.interstitialInterval) ?: 120000,
                    mapProvidersRefreshInterval(
                        popup?.interval
                            ?: data.ad?.config?.interval
                    )
                        // 2 mins
                        ?: 120000,
                    popup?.minDelay?.let { interval ->
                        mapProvidersRefreshInterval(interval) ?: 0L
                    }
                        ?: data.ad?.config?.delays?.let { intervals ->
                            if (intervals.size == 2) {
                                mapProvidersRefreshInterval(intervals.first()) ?: 0L
                            } else {
                                0L
                            }
                        }
                        ?: 0,
                    popup?.maxDelay?.let { interval ->
                        mapProvidersRefreshInterval(interval) ?: 0L
                    }
                        ?: data.ad?.config?.delays?.let { intervals ->
                            if (intervals.size == 2) {
                                mapProvidersRefreshInterval(intervals.last()) ?: 0L
                            } else {
                                0L
                            }
                        }
                        ?: 0,
                    popup?.minStartDelay?.let { interval ->
                        mapProvidersRefreshInterval(interval) ?: 0L
                    }
                        ?: data.ad?.config?.startDelays?.let { intervals ->
                            if (intervals.size == 2) {
                                mapProvidersRefreshInterval(intervals.first()) ?: 0L
                            } else {
                                0L
                            }
                        }
                        ?: 0,
                    popup?.maxStartDelay?.let { interval ->
                        mapProvidersRefreshInterval(interval) ?: 0L
                    }
                        ?: data.ad?.config?.startDelays?.let { intervals ->
                            if (intervals.size == 2) {
                                mapProvidersRefreshInterval(intervals.last()) ?: 0L
                            } else {
                                0L
                            }
                        }
                        ?: 0,
                    popup?.count ?: data.ad?.config?.count ?: 0,
                    (popup?.transitions ?: data.ad?.config?.transitions)?.map { arc ->
                        Transition(arc.from, arc.to)
                    } ?: emptyList()
                ),
                Rewarded(
                    // 2 mins
                    mapProvidersRefreshInterval(data.ad?.rewardedInterval) ?: 120000
                ),
                Splash(
                    mapProvidersRefreshInterval(data.ad?.splashInterval)
                )
            )
        }
        val user = UserSettings(
            data.defaultLanguage,
            data.isEnabled ?: false
        )
        // Missing fields default to tracking disabled and not force-disabled, while trackable
        // defaults to true.
        val userConfig = UserConfig(
            trackingEnabled = data.user?.tracked ?: false,
            forceDisabled = data.forceDisabled ?: false,
            trackingLimitedUserId = data.user?.userId,
            trackable = data.privacyConfiguration?.trackable ?: true,
            antiAddictionUser = data.user?.antiAddictionUser?.let { definition ->
                AntiAddictionUser(
                    definition.ageGroup,
                    definition.sessionId
                )
            }
        )
        val tracking = TrackingConfig(data.trackingId)
        val debugGrid = DebugGridConfig(
            data.gridId,
            data.debugGrid?.enabled ?: false
        )
        val connectivityTest = data.connectivityTest?.let {
            ConnectivityTestConfig(it.hosts)
        }
        // Missing ageGroups or modes become empty lists. Each mode's rules and each rule's
        // intervals are required and mapped without null checks.
        val anti = data.antiAddiction?.let  { definition ->
            AntiAddiction(
                definition.ageGroups?.map { group ->
                    AgeGroupType(group.name, group.minAge, group.maxAge)
                } ?: emptyList(),
                definition.modes?.map { mode ->
                    AntiAddictionMode(
                        mode.name,
                        mode.minAge,
                        mode.maxAge,
                        mode.limit,
                        mode.rules.map { rule ->
                            GameTimeRule(
                                rule.date,
                                rule.limit,
                                rule.intervals.map { interval ->
                                    val start = interval.start.parseTime()
                                    val end = interval.end.parseTime()
                                    PlayInterval(
                                        start.calculateTime(rule.date),
                                        end.calculateTime(rule.date)
                                    )
                                }
                            )
                        }
                    )
                } ?: emptyList()
            )
        }
        // The config inside promo is read without a null check. Missing booleans default to false,
        // a missing refreshInterval defaults to 0, and a missing offer app becomes an empty
        // string.
        val promo = data.promo?.let { promo ->
            promo.config.let { gw ->
                GameWallConfig(
                    gw.enabled,
                    gw.autoShow ?: false,
                    gw.showBadge ?: false,
                    gw.offers?.map { offer ->
                        Offer(
                            offer.position,
                            offer.images,
                            offer.app ?: "",
                            offer.id,
                            offer.objective,
                            offer.title,
                            offer.description,
                            offer.connectedApp,
                            offer.appUrl,
                            offer.extUrl,
                            offer.webUrl,
                            offer.deepLink,
                            offer.appId,
                            offer.showCost
                        )
                    } ?: emptyList(),
                    gw.connectedApps?.map {
                        ConnectedApp(it.appId, it.name, it.url, it.enabled)
                    } ?: emptyList(),
                    gw.layouts?.map {
                        // LayoutUnitType.valueOf and PriorityPlan.valueOf throw
                        // IllegalArgumentException for any name that is not an exact constant.
                        // This makes parseResponse fail for the whole response.
                        LayoutSetting(
                            LayoutUnitType.valueOf(it.type),
                            it.priorityPlans.map { configuration ->
                                PriorityPlan.valueOf(configuration)
                            },
                            it.count
                        )
                    } ?: emptyList(),
                    gw.fullScreen ?: false,
                    gw.refreshInterval ?: 0,
                    gw.maxOffers,
                    gw.layoutId,
                    gw.columns,
                    gw.rows,
                    gw.preload ?: false
                )
            }
        }

        // The uid from the response is carried into the result so that loadConfig can detect a
        // user id override.
        return RemoteConfig(
            timestamp,
            version,
            externalApps,
            serviceDiscovery,
            userSupport,
            deviceInfo,
            privacyConfig,
            general,
            ads,
            user,
            userConfig,
            tracking,
            debugGrid,
            connectivityTest,
            anti,
            promo,
            data.uid
        )
    }

    /**
     * Applies a user id override sent by the backend and refreshes the config for it.
     * Returns false when the config has no override.
     */
    private suspend fun handleUidOverride(config: RemoteConfig): Boolean {
        // Called by loadConfig before anything is cached. The refresh it requests is launched on
        // mainDispatcher as a separate coroutine rather than run inline.
        val uid = config.uid ?: return false
        uidRetriever.get().setUid(uid)
        refresh(RefreshReason.UidChanged)
        return true
    }

    /**
     * The order matters: fetch, parse, check for a uid override, write the cache, then update the
     * in-memory state and emit. A response with a uid is therefore never cached or published, and
     * a parse failure leaves the previous config and cache untouched.
     */
    private suspend fun loadConfig(): Boolean = withContext(defaultDispatcher) {
        // A null response counts as a failure, so refresh skips the pending-refresh check.
        val response = network.fetchConfig() ?: return@withContext false
        val newConfig = parseResponse(response)
        if (handleUidOverride(newConfig)) {
            return@withContext false
        }
        // The raw response is written before config and rawData change. The cache therefore holds
        // the same text that the next initialize will parse.
        cache.write(response)
        config = newConfig
        rawData = response
        configState.emit(ConfigSnapshot.Ready(newConfig))
        true
    }

    private suspend fun saveRefreshReason(reason: RefreshReason?, isRefreshing: Boolean) {
        withContext(defaultDispatcher) {
            metadata.saveRefreshReason(reason, isRefreshing)
        }
    }

    /**
     * Runs only after a successful load. metadata decides whether a request that was recorded
     * during that load still needs one more refresh.
     */
    private suspend fun checkPendingRefresh() {
        withContext(defaultDispatcher) {
            if (metadata.hasPendingRefresh()) {
                refresh()
            }
        }
    }

    /**
     * While paused, a returning network triggers a refresh through onNetworkAvailable.
     */
    override fun onPause(owner: LifecycleOwner) {
        // Not removed until onResume. While the app is paused, each call to onNetworkAvailable
        // goes through refresh's normal connectivity and in-progress checks.
        connectivityObserver.addListener(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        // The listener is only registered while paused. Here it is dropped and a refresh is
        // started on every resume.
        connectivityObserver.removeListener(this)
        refresh()
    }
}
