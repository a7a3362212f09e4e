/*
 * Holds the SDK's shared state for the process: configuration stores, request parameters, privacy
 * settings and initialization flags, all reached through the singleton from getInstance.
 * initialize runs once and registers activity tracking and analytics. handleInitResponse copies a
 * server init response into global stores, then posts a NotifyInitTask to the main thread with the
 * server's restriction level. buildDataRestrictions merges publisher privacy settings with consent
 * values read from platform preferences into a PrivacyConfig, and loadDataRestrictions does the
 * same with a level saved in preferences. notifyInitializationFinished updates the init flags and
 * posts each waiting callback to the main thread.
 */
package io.bidmachine

import android.app.Application
import android.content.Context
import android.os.SystemClock
import ads.privacy.DataTreatment
import ads.privacy.IdentifierStore
import ads.privacy.PlatformPrivacySettings
import ads.privacy.PrivacyConfig
import ads.privacy.PrivacyGroupRestrictions
import ads.privacy.PrivacyRestriction
import ads.privacy.PrivacyRestrictionLevel
import ads.privacy.PrivacySession
import ads.privacy.PrivacySettingsHolder
import ads.privacy.PublisherPrivacySettings
import app.dispatch.PreferenceUtils
import app.image.LifecycleTracker
import com.explorestack.protobuf.Value
import config.ConfigStore
import core.Executors
import core.Logger
import display.ShowWithoutInternet
import events.EventConfigHolder
import io.bidmachine.analytics.BidMachineAnalytics
import io.bidmachine.protobuf.AdExtension
import io.bidmachine.protobuf.InitResponse
import io.bidmachine.protobuf.sdk.RestrictionMode
import mraid.MraidConfig
import startup.NotifyInitTask
import state.SdkStateHandler
import vast.VastRequest
import java.util.EnumMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

class BidMachineSdk {

    var initializer: SdkInitializer? = null
    var context: Context? = null
    var sourceId: String? = null
    var publisher: Publisher? = null
    var testMode: Boolean = false

    /**
     * Callbacks waiting for initialization to end. The copy-on-write set lets callers add entries
     * while notifyInitializationFinished iterates over it.
     */
    val initCallbacks = CopyOnWriteArraySet<InitializationCallback?>()
    /**
     * notifyInitializationFinished sets initFinished to true before it clears this flag.
     */
    val initializing = AtomicBoolean(false)
    val initFinished = AtomicBoolean(false)

    val eventConfigHolder = EventConfigHolder(null)
    /**
     * The store shares eventConfigHolder, so the event configuration that handleInitResponse
     * writes to that holder is what this store reads.
     */
    val configStore: ConfigStore = ConfigStore().also {
        it.eventConfigHolder = eventConfigHolder
        it.cache = ConcurrentHashMap()
        it.source = DefaultConfigSource()
    }
    val privacySettingsHolder = PrivacySettingsHolder().also {
        it.publisherSettings = PublisherPrivacySettings()
    }
    /**
     * Starts with a single floor of 0.01 keyed by a random UUID, so every instance gets a new key.
     */
    val priceFloorParams = PriceFloorParams().addPriceFloor(UUID.randomUUID().toString(), 0.01)
    val appParams = AppParams(DefaultAppInfoProvider())

    val deviceParams = DeviceParams(DeviceConnectionParams())
    val adRequestHelper = AdRequestHelper()
    val executor = SerialExecutor(1)
    /**
     * Rebuilt on every init response: handleInitResponse clears it and then refills it from the
     * response's event list.
     */
    val trackEventMap = EnumMap<TrackEventType, String>(TrackEventType::class.java)
    val listeners = CopyOnWriteArrayList<InitializationCallback>()
    val lifecycleTracker = LifecycleTracker()
    val identifierStore = IdentifierStore()
    val nativeAdParser = com.moloco.sdk.internal.publisher.nativead.parser.a_2(13)
    val assetCacheInitializer = BidMachineAssetCacheInitializer()
    val installInfoProvider = InstallInfoProvider()
    var targetingParams = TargetingParams()

    init {
        CustomParams()
    }

    /**
     * Overwritten by each init response, together with adNetworksLoadingTimeout.
     */
    var adRequestTmax: Int = 0
    var adNetworksLoadingTimeout: Int = 0
    var lastSessionTime = 0L
    /**
     * Zero means not yet computed. getLastBootupTime fills it and returns it on later calls.
     */
    var bootTimeMillis: Long = 0
    val stateHandler = SdkStateHandler(this)

    /**
     * Reads platform consent values, turns each rule in PrivacySettingsHolder.rules into a
     * restriction, maps each restriction to per-group data treatments at the given level, and
     * merges them so each group keeps its strictest treatment. A null level falls back to STRICT.
     */
    fun buildDataRestrictions(newRestrictionMode: PrivacyRestrictionLevel?): PrivacyConfig {
        val sessionId = SessionManager.get().getSessionId()
        val publisherSettings = privacySettingsHolder.publisherSettings
        val platformStore = privacySettingsHolder.platformStore

        // Values stored by the IAB consent frameworks
        val platformSettings: PlatformPrivacySettings
        // With no platform store, every platform consent value is left at the
        // PlatformPrivacySettings defaults.
        if (platformStore == null) {
            Logger.delegate.verbose("PrivacyManager", net.pubnative.lite.sdk.utils.a_2(22))
            platformSettings = PlatformPrivacySettings()
        } else {
            val preferences = platformStore.preferences
            val consentString = PreferenceUtils.optStringOrNull(preferences, "IABConsent_ConsentString")
            val subjectToGdpr = PreferenceUtils.optStringOrNull(preferences, "IABConsent_SubjectToGDPR")
                ?.let { it == "1" }
            val tcString = PreferenceUtils.optStringOrNull(preferences, "IABTCF_TCString")
            // The flag may be stored as an Int or a Long. Any other type, or an exception while
            // reading, gives null.
            val gdprAppliesValue: Int? = try {
                if (preferences.contains("IABTCF_gdprApplies")) {
                    when (val value = preferences.all["IABTCF_gdprApplies"]) {
                        is Int -> value
                        is Long -> value.toInt()
                        else -> null
                    }
                } else {
                    null
                }
            } catch (t: Throwable) {
                null
            }
            // Only 0 and 1 are accepted: 1 gives true, 0 gives false, and a value such as 2 gives
            // null, as if the key were missing.
            val gdprApplies = gdprAppliesValue?.takeIf { it == 0 || it == 1 }?.let { it == 1 }
            val usPrivacyString = PreferenceUtils.optStringOrNull(preferences, "IABUSPrivacy_String")
            val gppString = PreferenceUtils.optStringOrNull(preferences, "IABGPP_HDR_GppString")
            val gppSidString = PreferenceUtils.optStringOrNull(preferences, "IABGPP_GppSID")
            // Section ids are separated by underscores, and parts that are not numbers are
            // dropped. For example, "2_7_x" gives [2, 7].
            val gppSidParts = gppSidString?.split("_")
            val gppSid = if (gppSidParts != null && gppSidParts.isNotEmpty()) {
                gppSidParts.mapNotNull { it.toIntOrNull() }
            } else {
                null
            }
            platformSettings = PlatformPrivacySettings(
                consentString,
                subjectToGdpr,
                tcString,
                gdprApplies,
                usPrivacyString,
                gppString,
                gppSid
            )
        }

        // Publisher settings take precedence over the stored platform values
        val restrictions = PrivacySettingsHolder.rules.map { rule ->
            when (rule.type) {
                // The US privacy string counts as an opt-out only if it has exactly four
                // characters and index 2 is 'Y' in either case. "1YYN" gives CCPA_OPT_OUT, while
                // "1YNN" or a five-character string gives NONE.
                0 -> {
                    val usPrivacyString =
                        publisherSettings.usPrivacyString ?: platformSettings.usPrivacyString
                    if (usPrivacyString != null &&
                        usPrivacyString.length == 4 &&
                        usPrivacyString[2].equals('Y', ignoreCase = true)
                    ) {
                        PrivacyRestriction.CCPA_OPT_OUT
                    } else {
                        PrivacyRestriction.NONE
                    }
                }
                // Only an explicit true from the publisher triggers COPPA. A null value is treated
                // like false.
                1 -> if (publisherSettings.isCoppa == true) PrivacyRestriction.COPPA else PrivacyRestriction.NONE
                2 -> {
                    // GDPR applies if the publisher says so. If the publisher value is null, the
                    // platform value decides.
                    val gdprApplies = publisherSettings.gdprApplies ?: platformSettings.gdprApplies
                    if (gdprApplies == true) {
                        // A consent value set by the publisher overrides TCF data. Otherwise a
                        // missing TCF record counts as consent, and a record counts only if it has
                        // consent and is not limited.
                        val gdprConsent = publisherSettings.hasGdprConsent
                        val consented = if (gdprConsent != null) {
                            gdprConsent
                        } else {
                            val tcfConsent = platformSettings.tcfConsent
                            tcfConsent == null || tcfConsent.hasConsent && !tcfConsent.isLimited
                        }
                        if (consented) PrivacyRestriction.NONE else PrivacyRestriction.GDPR_NO_CONSENT
                    } else {
                        PrivacyRestriction.NONE
                    }
                }
                else -> if (publisherSettings.nonPersonalized == true) {
                    PrivacyRestriction.NON_PERSONALIZED
                } else {
                    PrivacyRestriction.NONE
                }
            }
        }
        // Duplicates are removed, and NONE is dropped whenever a real restriction is present.
        // [NONE, COPPA, NONE] becomes [COPPA], while [NONE, NONE] stays [NONE].
        var activeRestrictions = restrictions.distinct()
        val withoutNone = activeRestrictions - PrivacyRestriction.NONE
        if (withoutNone.isNotEmpty()) {
            activeRestrictions = withoutNone
        }
        val restrictionLevel = newRestrictionMode ?: PrivacyRestrictionLevel.STRICT
        // An empty rule list still maps through NONE here. activeRestrictions, which goes into the
        // returned config, stays empty in that case.
        val effectiveRestrictions = if (activeRestrictions.isEmpty()) {
            listOf(PrivacyRestriction.NONE)
        } else {
            activeRestrictions
        }

        val mask = DataTreatment.MASK
        val pass = DataTreatment.PASS
        val groupRestrictionsList = effectiveRestrictions.map { restriction ->
            when (restriction.ordinal) {
                0 -> when (restrictionLevel) {
                    PrivacyRestrictionLevel.STRICT -> PrivacyGroupRestrictions()
                    // Positional arguments follow the order ids, device, app, geo, user, so this
                    // masks all five groups.
                    PrivacyRestrictionLevel.MODERATE -> PrivacyGroupRestrictions(mask, mask, mask, mask, mask)
                    PrivacyRestrictionLevel.OPEN -> PrivacyGroupRestrictions.unrestricted()
                }
                1 -> when (restrictionLevel) {
                    PrivacyRestrictionLevel.STRICT -> PrivacyGroupRestrictions(device = pass, app = pass, geo = pass)
                    // This masks ids and user data and passes device, app and geo data.
                    PrivacyRestrictionLevel.MODERATE -> PrivacyGroupRestrictions(mask, pass, pass, pass, mask)
                    PrivacyRestrictionLevel.OPEN -> PrivacyGroupRestrictions.unrestricted()
                }
                2 -> when (restrictionLevel) {
                    PrivacyRestrictionLevel.STRICT -> PrivacyGroupRestrictions(device = pass, app = pass, geo = pass)
                    PrivacyRestrictionLevel.MODERATE -> PrivacyGroupRestrictions(mask, pass, pass, pass, mask)
                    PrivacyRestrictionLevel.OPEN -> PrivacyGroupRestrictions.unrestricted()
                }
                3 -> when (restrictionLevel) {
                    PrivacyRestrictionLevel.STRICT -> PrivacyGroupRestrictions.unrestricted()
                    PrivacyRestrictionLevel.MODERATE -> PrivacyGroupRestrictions.unrestricted()
                    PrivacyRestrictionLevel.OPEN -> PrivacyGroupRestrictions.unrestricted()
                }
                4 -> PrivacyGroupRestrictions.unrestricted()
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Keep the strictest treatment of every data group
        var groupRestrictions = PrivacyGroupRestrictions.unrestricted()
        // The merge starts from unrestricted and keeps the greater treatment per group. Merging
        // one entry with ids MASK and another with ids PASS keeps whichever value compares
        // greater, group by group.
        for (other in groupRestrictionsList) {
            groupRestrictions = PrivacyGroupRestrictions(
                maxOf(groupRestrictions.ids, other.ids),
                maxOf(groupRestrictions.device, other.device),
                maxOf(groupRestrictions.app, other.app),
                maxOf(groupRestrictions.geo, other.geo),
                maxOf(groupRestrictions.user, other.user)
            )
        }
        // The returned config holds both the level that was used, which is STRICT when none was
        // given, and the merged group treatments.
        val dataRestrictions = DataRestrictionsImpl(groupRestrictions, publisherSettings, platformSettings)
        val privacySession = PrivacySession(sessionId)
        return PrivacyConfig(
            sessionId,
            restrictionLevel,
            publisherSettings,
            platformSettings,
            activeRestrictions,
            groupRestrictions,
            dataRestrictions,
            privacySession
        )
    }

    /**
     * Applies a server init response to global stores. NotifyInitTask is posted to the main thread
     * only after every store below has been updated.
     */
    fun handleInitResponse(
        callId: String?,
        response: InitResponse,
        appKey: String?
    ) {
        UrlProvider.setAuctionUrlFromInit(response.endpoint)

        // Clearing first ensures tracking URLs from an earlier response do not remain.
        trackEventMap.clear()
        CollectionUtils.addTrackingUrls(trackEventMap, response.eventList)
        val eventConfiguration = response.eventConfiguration
        // The response returns the protobuf default instance when no configuration was sent. The
        // identity check turns that case into null.
        eventConfigHolder.eventConfiguration =
            if (eventConfiguration === AdExtension.EventConfiguration.getDefaultInstance()) null else eventConfiguration
        SessionManager.get().setSessionResetAfter(response.sessionResetAfter)
        adRequestTmax = response.adRequestTmax
        adNetworksLoadingTimeout = response.adNetworksLoadingTimeout
        ShowWithoutInternet.enabled = response.showWithoutInternet

        // Token configurations are replaced as a whole. Entries whose type has no matching
        // AdFormat are skipped, and a later entry for the same format overwrites an earlier one.
        val tokenConfigurations = TokenConfigStore.configurations
        tokenConfigurations.clear()
        response.tokenConfigurationsList?.let { tokenConfigurationsList ->
            for (configuration in tokenConfigurationsList) {
                val format = AdFormat.byRemoteName(configuration.type) ?: continue
                tokenConfigurations[format] = configuration
            }
        }

        // When this map is null, the existing placement controls and VAST cache size are left as
        // they were.
        response.adCachePlacementControlMap?.let { cacheControlMap ->
            val placementControls = CacheConfigStore.placementControls
            placementControls.clear()
            placementControls.putAll(cacheControlMap)

            val interstitialCacheSize = cacheControlMap[AdsType.Interstitial.getName()]?.maxCacheSize ?: 0
            val rewardedCacheSize = cacheControlMap[AdsType.Rewarded.getName()]?.maxCacheSize ?: 0
            // Interstitial 3 plus rewarded 4 gives 7, which becomes the VAST cache size. 2 plus 2
            // gives 4, which leaves it unchanged. A missing placement adds 0.
            val maxCacheSize = interstitialCacheSize + rewardedCacheSize
            if (maxCacheSize > 5 && maxCacheSize > 0) {
                VastRequest.cacheSize = maxCacheSize
            }
        }

        val internalExtras = response.extras.internal
        // Only a string value is used. A missing key or another kind of value sets the script to
        // null.
        val value = internalExtras.fieldsMap["mraid_js"] as Value?
        MraidConfig.mraidJs = if (value != null && value.hasStringValue()) value.stringValue else null

        // Any mode outside these three, including unrecognized values, gives null.
        val privacyRestrictionLevel = when (response.restrictionMode) {
            RestrictionMode.STRICT -> PrivacyRestrictionLevel.STRICT
            RestrictionMode.MODERATE -> PrivacyRestrictionLevel.MODERATE
            RestrictionMode.OPEN -> PrivacyRestrictionLevel.OPEN
            else -> null
        }
        Executors.runOnMain(
            context,
            NotifyInitTask(
                this,
                callId,
                response,
                appKey,
                privacyRestrictionLevel
            )
        )
    }

    /**
     * A missing key reads as -1. An id that matches no level gives null, which
     * buildDataRestrictions treats as STRICT.
     */
    fun loadDataRestrictions(context: Context): PrivacyConfig {
        val preferences = PreferencesProvider.get(context)
        val rawLevelId =
            PreferenceUtils.getInt(preferences, "restriction_mode", -1)
        val savedLevel = PrivacyRestrictionLevel.values().find { it.id == rawLevelId }
        return buildDataRestrictions(savedLevel)
    }

    /**
     * An empty cached value counts as missing. A missing value is obtained from the identifier
     * source and cached. If that result is null, the next call tries again.
     */
    fun getBmifv(context: Context): String? {
        val identifierStore = this.identifierStore
        val cached = identifierStore.bmifv
        var bmifv: String? = null
        if (cached != null) {
            bmifv = if (cached.isEmpty()) null else cached
        }
        if (bmifv == null) {
            bmifv = BidMachineSharedPreferenceKt.obtainBMIFV(context, identifierStore.bmifvSource)
            identifierStore.bmifv = bmifv
        }
        return bmifv
    }

    /**
     * Boot time is the wall clock minus the time elapsed since boot. The stored value is replaced
     * only when the two differ by more than 3000 ms, so small drift keeps it stable. For example,
     * stored 1,000,000 and computed 1,002,500 keeps 1,000,000, while computed 1,004,000 stores the
     * new value. The first result is cached in memory for later calls.
     */
    fun getLastBootupTime(context: Context): Long {
        if (bootTimeMillis != 0L) {
            return bootTimeMillis
        }

        val preferences = PreferencesProvider.get(context)
        var lastBootupTime = PreferenceUtils.getLong(preferences, PREF_LAST_BOOTUP_TIME, 0L)
        val currentBootupTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        if (abs(lastBootupTime - currentBootupTime) > 3000) {
            PreferenceUtils.putLong(preferences, PREF_LAST_BOOTUP_TIME, currentBootupTime)
            lastBootupTime = currentBootupTime
        }
        bootTimeMillis = lastBootupTime
        return bootTimeMillis
    }

    /**
     * Sets initFinished before clearing initializing, then posts each non-null callback to the
     * main thread instead of calling it directly. Finally it empties the set, so a callback is
     * notified at most once by this path.
     */
    fun notifyInitializationFinished() {
        Logger.debug("Notify initialization finished")
        initFinished.set(true)
        initializing.set(false)
        for (listener in initCallbacks) {
            if (listener == null) {
                continue
            }
            Executors.postMain(CallbackTask(listener, 4))
        }
        initCallbacks.clear()
    }

    companion object {
        private const val PREF_LAST_BOOTUP_TIME = "last_bootup_time"

        /**
         * Volatile so that the unsynchronized first read in getInstance sees a fully published
         * instance.
         */
        @Volatile
        var instance: BidMachineSdk? = null

        val initStarted = AtomicBoolean(false)

        /**
         * Installs the logger and applies the current level when the companion is first
         * initialized, before any instance is used.
         */
        init {
            Logger.logger = ServiceConnection()
            Logger.setLevel(Logger.level)
        }

        /**
         * Double-checked locking: the instance is read again inside the lock, so two racing
         * callers still get the same object.
         */
        @JvmStatic
        fun getInstance(): BidMachineSdk {
            var sdk = instance
            if (sdk == null) {
                synchronized(BidMachineSdk::class.java) {
                    sdk = instance
                    if (sdk == null) {
                        val created = BidMachineSdk()
                        instance = created
                        sdk = created
                    }
                }
            }
            return sdk!!
        }

        @JvmStatic
        fun initialize(context: Context) {
            // Only the first call does any work, even if the steps below fail.
            if (!initStarted.compareAndSet(false, true)) return
            try {
                // Lifecycle callbacks are registered at most once, and only when the application
                // context is an Application. Errors during registration are logged and otherwise
                // ignored.
                if (ActivityTracker.registered.compareAndSet(false, true)) {
                    try {
                        val applicationContext = context.applicationContext
                        if (applicationContext is Application) {
                            applicationContext.registerActivityLifecycleCallbacks(ActivityTrackerCallbacks())
                        }
                    } catch (t: Throwable) {
                        Logger.logThrowable(t)
                    }
                }
            } catch (ignore: Throwable) {
            }
            try {
                // A failure in analytics setup is swallowed and does not affect the rest of the
                // SDK.
                BidMachineAnalytics.initialize(context)
            } catch (ignore: Throwable) {
            }
        }
    }
}
