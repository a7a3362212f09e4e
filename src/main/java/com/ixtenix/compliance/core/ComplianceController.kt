/*
 * Builds the compliance module's storage, rule checking, preference collection, settings screen
 * and state update parts, and is the single entry point that a host calls. On construction it
 * marks a first install, converts any stored data still in an older format, and then creates the
 * preference state tracker. The host drives it through collectPreferences, showPreferenceSettings,
 * updateState and onResume. The collector, the settings screen and the state updater report back
 * through the listener interfaces this class implements. Those callbacks clear the
 * alreadyCollecting and settingsShowing flags and notify the registered ComplianceListeners.
 * Listener registration, collection, settings, resume, pause and state update calls run
 * checkThread() before doing anything else.
 */
package com.ixtenix.compliance.core

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import sdk.games.compliance.api.Compliance
import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.collector.Initiator
import com.ixtenix.compliance.core.data.internal.SystemDataController
import com.a11.compliance.core.data.internal.persistence.model.DynamicJsonAdapter
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorPayload
import com.ixtenix.compliance.core.obsoletedata.transformer.GdprNonIabConsentDataTransformer
import com.squareup.moshi.Moshi
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import sdk.games.common.debug.DebugLog
import sdk.games.common.network.ConnectivityProvider
import sdk.games.common.util.kotlin.extensions.checkThread
import sdk.games.compliance.api.ComplianceListener
import sdk.games.compliance.api.model.AppContext
import sdk.games.compliance.api.model.PreferenceChange
import sdk.games.compliance.api.model.Preferences
import sdk.games.compliance.api.model.SubjectContext
import sdk.games.compliance.api.service.analytics.AnalyticsService
import sdk.games.compliance.core.analytics.UpdateStateRequest
import sdk.games.compliance.core.collector.PreferenceCollectorController
import sdk.games.compliance.core.collector.PreferenceCollectorSuccessListener
import sdk.games.compliance.core.collector.PreferenceCollectorUrl
import sdk.games.compliance.core.collector.PreferenceSettingsClosedListener
import sdk.games.compliance.core.collector.PreferenceSettingsController
import sdk.games.compliance.core.collector.PreferenceStateController
import sdk.games.compliance.core.collector.PreferencesCollectedListener
import sdk.games.compliance.core.data.api.PreferencesImpl
import sdk.games.compliance.core.data.internal.SystemDataProvider
import sdk.games.compliance.core.data.internal.persistence.JsonParser
import sdk.games.compliance.core.data.internal.persistence.MoshiJsonParser
import sdk.games.compliance.core.data.internal.persistence.PersistenceController
import sdk.games.compliance.core.data.internal.persistence.PersistenceDataController
import sdk.games.compliance.core.data.internal.persistence.storage.PersistenceSource
import sdk.games.compliance.core.data.internal.persistence.storage.PersistenceStorage
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceFlag
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceKey
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceStorage
import sdk.games.compliance.core.data.internal.subject.InternalSubjectPreferenceData
import sdk.games.compliance.core.data.internal.subject.InternalSubjectPreferenceDataImpl
import sdk.games.compliance.core.obsoletedata.ObsoleteDataTransformer
import sdk.games.compliance.core.obsoletedata.transformer.LegacyConsentDataTransformer
import sdk.games.compliance.core.obsoletedata.transformer.LegacyPrivacyDataTransformer
import sdk.games.compliance.core.obsoletedata.transformer.LegacySettingsDataTransformer
import sdk.games.compliance.core.obsoletedata.transformer.ObsoleteDataTransformation
import sdk.games.compliance.core.obsoletedata.transformer.SharedPreferenceDataTransformer
import sdk.games.compliance.core.obsoletedata.transformer.legacy.LegacyStoredConsentTransformer
import sdk.games.compliance.core.obsoletedata.transformer.legacy.LegacyStoredPreferencesTransformer
import sdk.games.compliance.core.renderer.ComplianceRendererController
import sdk.games.compliance.core.rules.checker.CheckerFactory
import sdk.games.compliance.core.rules.checker.CheckerFactoryImpl
import sdk.games.compliance.core.rules.evaluation.factory.ConsentEvaluatorFactory
import sdk.games.compliance.core.state.ComplianceStateListener
import sdk.games.compliance.core.state.IabDataVisibilityUpdater
import sdk.games.compliance.core.state.StateUpdater
import sdk.games.compliance.core.state.strategy.DeviceStateUpdateStrategy
import sdk.games.compliance.core.state.strategy.PreferenceCollectorStateUpdateStrategy
import sdk.games.compliance.core.state.strategy.RemoteStateUpdateStrategy
import sdk.games.compliance.core.state.strategy.StateUpdateHelper
import sdk.games.compliance.core.state.strategy.StateUpdateStrategy

@Keep
class ComplianceController(
        context: Context,
        analyticsService: AnalyticsService,
        networkingService: NetworkingService
) : Compliance, ComplianceStateListener,
        PreferenceCollectorSuccessListener, PreferencesCollectedListener, PreferenceSettingsClosedListener {
    /**
     * The logger is fetched by a fixed name rather than by class, so this controller's output
     * appears under that name.
     */
    val log: Logger = LoggerFactory.getLogger("O7Compliance")
    /**
     * Plain ArrayList, changed only after checkThread(). The completion and ready helpers iterate
     * a copy; the other notify helpers iterate it, so a listener that adds or removes listeners
     * inside those callbacks gets a ConcurrentModificationException.
     */
    private val listeners: MutableList<ComplianceListener> = ArrayList()

    /**
     * Set to true once collectPreferencesInternal hands work to the collector, and set back to
     * false by onPreferencesCollected or onResume. While it is true, updateState skips the network
     * update and onStateUpdated sends no ready notification.
     */
    private var alreadyCollecting = false
    /**
     * Set by showPreferenceSettingsInternal and cleared by onPreferencesCollected, by an unforced
     * onPreferenceSettingsClosed, or by onResume just before it shows settings again.
     */
    private var settingsShowing = false
    /**
     * At most one renderer is held at a time: each new collection or settings display dismisses
     * the previous one before replacing it.
     */
    private var complianceRendererController: ComplianceRendererController? = null
    /**
     * Holds the collector id that onResume passes when it restarts an interrupted collection. Each
     * collection that gets past the canCollect and already-collecting checks overwrites it.
     */
    private var lastCollectedPreferenceCollectorId: String = "all"

    /**
     * One Moshi instance with DynamicJsonAdapter backs the single jsonParser, which every
     * component below shares.
     */
    private val moshi: Moshi = Moshi.Builder().add(DynamicJsonAdapter).build()

    private val jsonParser: JsonParser = MoshiJsonParser(moshi)

    private val systemDataProvider: SystemDataProvider = SystemDataController(this, context)

    /**
     * This key-value store is shared by almost every component built below, as well as by this
     * class's own flags.
     */
    private val sharedPreferenceDataProvider = SharedPreferenceDataProvider(context, SharedPreferenceStorage(), jsonParser)
    /**
     * Combines file storage and shared preferences behind one controller. Property initializers
     * run from top to bottom, so each dependency must be declared above the code that uses it.
     */
    private val persistenceDataController: PersistenceDataController =
            PersistenceController(PersistenceSource(PersistenceStorage(context), jsonParser,
                    analyticsService, context), sharedPreferenceDataProvider, jsonParser)

    /**
     * A single evaluator factory is shared by the checker factory and the collector controller.
     */
    private val evaluatorFactory = ConsentEvaluatorFactory()

    private val internalSubjectPreferenceData: InternalSubjectPreferenceData = InternalSubjectPreferenceDataImpl(
            sharedPreferenceDataProvider)
    private val checkerFactory: CheckerFactory = CheckerFactoryImpl(systemDataProvider,
            persistenceDataController, sharedPreferenceDataProvider, evaluatorFactory)
    /**
     * This controller is passed in twice, as two separate constructor arguments.
     */
    private val preferenceCollectorController = PreferenceCollectorController(
            sharedPreferenceDataProvider, analyticsService, persistenceDataController, this, this,
            evaluatorFactory, jsonParser)

    /**
     * Takes the collector controller because the single-collector settings path hands its work to
     * collectSingle.
     */
    private val preferenceSettingsController: PreferenceSettingsController = PreferenceSettingsController(
            sharedPreferenceDataProvider, persistenceDataController, preferenceCollectorController, checkerFactory, this)
    /**
     * The same instance is returned by getPreferences and is used by the data migration and by the
     * preference state controller.
     */
    private val preferences: Preferences = PreferencesImpl(systemDataProvider, internalSubjectPreferenceData,
            persistenceDataController, checkerFactory)
    private val obsoleteDataTransformer: ObsoleteDataTransformer = ObsoleteDataTransformer(context,
            jsonParser, persistenceDataController, sharedPreferenceDataProvider, preferences)

    private val iabDataVisibilityUpdater = IabDataVisibilityUpdater(systemDataProvider, checkerFactory,
            sharedPreferenceDataProvider)

    /**
     * Assigned in init because it needs the strategy list that is built there.
     */
    private val stateUpdater: StateUpdater

    /**
     * Created last in init, after old data has been converted. Anything it reads from the
     * preferences when it is created therefore already includes the converted values.
     */
    private var preferenceStateController: PreferenceStateController

    init {
        // updateState asks these strategies, in this order, whether an update is needed, and it
        // stops at the first one that answers yes.
        val stateUpdateStrategies = listOf<StateUpdateStrategy>(
                PreferenceCollectorStateUpdateStrategy(analyticsService, jsonParser, networkingService,
                        sharedPreferenceDataProvider, persistenceDataController,
                        StateUpdateHelper(), preferenceCollectorController),
                DeviceStateUpdateStrategy(analyticsService, context,
                        networkingService, sharedPreferenceDataProvider, persistenceDataController,
                        jsonParser),
                RemoteStateUpdateStrategy(analyticsService, jsonParser, context, networkingService,
                        sharedPreferenceDataProvider, persistenceDataController)
        )
        stateUpdater = StateUpdater(this, sharedPreferenceDataProvider,
                persistenceDataController, analyticsService, stateUpdateStrategies)

        DebugLog.log("[ComplianceController] initialise")
        // The flag is written only inside this branch, so the block runs once per app data
        // lifetime. It sets PROTECTED mode and stores INSTALL as the collection initiator, which
        // collectPreferencesInternal later reads.
        if (!sharedPreferenceDataProvider.getBoolean(PreferenceKey.FRESH_INSTALL.key)) {
            sharedPreferenceDataProvider.put(PreferenceKey.FRESH_INSTALL.key, true)
            sharedPreferenceDataProvider.setComplianceMode(ComplianceMode.PROTECTED)
            sharedPreferenceDataProvider.setString(Initiator.INSTALL.name)
        }

        // Convert data stored by older versions into the current format
        obsoleteDataTransformer.log.s("transformData - entry")
        DebugLog.log("[ObsoleteDataTransformerController] transformData")
        // The transformers fill this map and the vendor collection in place. The results are saved
        // further down, and only when they are non-empty.
        val subjectPreferences = obsoleteDataTransformer.persistenceDataController.getComplianceModuleConfig()
                .subjectPreferences ?: LinkedHashMap()
        val nonIabVendors = obsoleteDataTransformer.persistenceDataController.getNonIabVendors()
        // Transformations run in the order of this list, all against the same subjectPreferences
        // and nonIabVendors.
        val transformations = listOf<ObsoleteDataTransformation>(
                LegacyConsentDataTransformer(obsoleteDataTransformer.sharedPreferenceDataProvider,
                        obsoleteDataTransformer.context),
                LegacyPrivacyDataTransformer(obsoleteDataTransformer.sharedPreferenceDataProvider,
                        obsoleteDataTransformer.context),
                LegacyStoredConsentTransformer(obsoleteDataTransformer.sharedPreferenceDataProvider,
                        obsoleteDataTransformer.legacyDataReader),
                LegacySettingsDataTransformer(obsoleteDataTransformer.sharedPreferenceDataProvider,
                        obsoleteDataTransformer.context),
                GdprNonIabConsentDataTransformer(obsoleteDataTransformer.sharedPreferenceDataProvider,
                        obsoleteDataTransformer.jsonParser, obsoleteDataTransformer.context),
                LegacyStoredPreferencesTransformer(obsoleteDataTransformer.sharedPreferenceDataProvider,
                        obsoleteDataTransformer.legacyDataReader, obsoleteDataTransformer.preferences),
                SharedPreferenceDataTransformer(obsoleteDataTransformer.sharedPreferenceDataProvider)
        )
        // firstOrNull stops at the first transformation that is needed. If none is needed, no
        // flags or initiator are written.
        if (transformations.firstOrNull { it.isTransformationNeeded() } == null) {
            obsoleteDataTransformer.log.s("transformData - nothing to transform, exit")
        } else {
            DebugLog.log("[ObsoleteDataTransformerController] transformingData")
            // filter is eager, so every isTransformationNeeded check runs before any transform
            // starts. A transformation that becomes needed only because an earlier one ran is not
            // picked up in this pass.
            transformations.filter { it.isTransformationNeeded() }.forEach {
                obsoleteDataTransformer.log.u("transforming - {}", it)
                it.transform(subjectPreferences, nonIabVendors)
            }
            DebugLog.log("[ObsoleteDataTransformerController] data transformed")
            // Config is reloaded and written only when something was produced, so an empty result
            // leaves the stored config exactly as it was.
            if (subjectPreferences.isNotEmpty()) {
                val config = obsoleteDataTransformer.persistenceDataController.getComplianceModuleConfig()
                config.subjectPreferences = subjectPreferences
                obsoleteDataTransformer.persistenceDataController.saveComplianceModuleConfig(config)
            }
            if (nonIabVendors.isNotEmpty()) {
                obsoleteDataTransformer.persistenceDataController.saveNonIabVendors(nonIabVendors)
            }
            // All three flags are set to true whenever any transformation ran, no matter which
            // ones did.
            obsoleteDataTransformer.sharedPreferenceDataProvider.put(
                    PreferenceFlag.IS_OBSOLETE_DATA_TRANSFORMED.key, true)
            obsoleteDataTransformer.sharedPreferenceDataProvider.put(
                    PreferenceFlag.IS_AGE_LIMIT_PASSED_DATA_TRANSFORMED.key, true)
            obsoleteDataTransformer.sharedPreferenceDataProvider.put(
                    PreferenceFlag.IS_OLD_US_PRIVACY_STRING_TRANSFORMED.key, true)
            // Replaces the initiator, so a fresh install that also converted old data records
            // PREFERENCES_MIGRATION rather than INSTALL.
            obsoleteDataTransformer.sharedPreferenceDataProvider.setString(Initiator.PREFERENCES_MIGRATION.name)
            DebugLog.log("[ObsoleteDataTransformerController] data transform exit")
            obsoleteDataTransformer.log.s("transformData - exit")
        }

        preferenceStateController = PreferenceStateController(getPreferences(), checkerFactory)
    }

    /**
     * The factory's create() is called on every request, so each caller gets the checker that
     * create() returns at that moment.
     */
    override fun getChecker(): ComplianceChecker = checkerFactory.create()

    override fun collectPreferences(activity: Activity, appContext: AppContext,
                                    preferenceCollectorId: String) {
        log.s("collectPreferences")
        checkThread()
        collectPreferencesInternal(activity, preferenceCollectorId, appContext)
    }

    /**
     * Returns a fixed string. This is not the persisted config version that updateState sends in
     * UpdateStateRequest.
     */
    override fun getComplianceConfigVersion(): String {
        return "2.3.1"
    }

    override fun canShowPreferenceSettings(): Boolean {
        log.s("canShowPreferenceSettings")
        return preferenceSettingsController.canShow()
    }

    /**
     * Refreshes IAB visibility first, then runs at most one branch. An interrupted collection wins
     * over open settings, which wins over a ready notification. Each flag is cleared before its
     * restart because the internal methods return early while their flag is true. A resumed
     * collection is given no app context.
     */
    override fun onResume(activity: Activity) {
        log.s("onResume")
        checkThread()
        iabDataVisibilityUpdater.refresh()
        when {
            this.alreadyCollecting -> {
                log.s("onResume - collect preferences")
                this.alreadyCollecting = false
                DebugLog.log("[ComplianceController] onResume - mid-collection")
                collectPreferencesInternal(activity, lastCollectedPreferenceCollectorId)
            }
            settingsShowing -> {
                log.s("onResume - show settings")
                settingsShowing = false
                DebugLog.log("[ComplianceController] onResume - settings-mid-collection")
                showPreferenceSettingsInternal(activity)
            }
            // HAS_STATE_BEEN_COLLECTED is written only by onStateUpdated and defaults to false
            // here, so before the first state update a resume never reports that collection is
            // ready.
            preferenceCollectorController.canCollect() && sharedPreferenceDataProvider.getBoolean(PreferenceFlag.HAS_STATE_BEEN_COLLECTED.key, false) -> {
                log.s("onResume - on collection ready")
                notifyCollectionReady(listeners)
            }
        }
    }

    /**
     * Keeps both flags as they are, so the next onResume can restart whatever was on screen.
     */
    override fun onPause() {
        log.s("onPause")
        checkThread()
    }

    override fun addListener(listener: ComplianceListener) {
        checkThread()
        listeners.add(listener)
    }

    override fun removeListener(listener: ComplianceListener) {
        checkThread()
        listeners.remove(listener)
    }

    override fun getPreferences() = preferences

    override fun updateState(subjectContext: SubjectContext) {
        log.s("updateState")
        checkThread()
        // During collection no network update is started, but listeners still get onStateUpdated
        // right away.
        if (alreadyCollecting) {
            log.s("updateState - in the middle of preference collection")
            onStateUpdated()
        } else {
            // Stays true while an update is running or has just been started
            var updateInProgress = true
            // getAndSet(true) checks the flag and claims it in one step. If it was already true,
            // updateInProgress stays true and this call sends no callback.
            if (stateUpdater.isUpdating.getAndSet(true)) {
                stateUpdater.log.s("Already updating, exit")
            } else if (ConnectivityProvider.getInstance().getObserver().isOnline()) {
                if (stateUpdater.strategies.any { it.isUpdateNeeded(subjectContext) }) {
                    stateUpdater.log.s("updateState")
                    // An update id is fetched or created under UPDATE_STATE_ID and is sent with
                    // the compliance mode and the config version in the request event.
                    stateUpdater.updateStateId = stateUpdater.sharedPreferenceDataProvider.getOrCreateId(
                            PreferenceKey.UPDATE_STATE_ID.key)
                    stateUpdater.analyticsService.sendEvent(UpdateStateRequest(
                            stateUpdater.sharedPreferenceDataProvider.getComplianceMode(),
                            stateUpdater.updateStateId,
                            stateUpdater.persistenceDataController.getConfigVersion()))
                    // The update runs in a coroutine launched on the state updater. isUpdating
                    // stays true here, and this method returns before the update finishes.
                    stateUpdater.launch {
                        stateUpdater.update(subjectContext)
                    }
                } else {
                    stateUpdater.log.s("Update not needed, exit")
                    // The claimed flag is released on both early exits. Without that, every later
                    // updateState call would stop at the getAndSet check.
                    stateUpdater.isUpdating.set(false)
                    updateInProgress = false
                }
            } else {
                stateUpdater.log.s("User offline, exit")
                stateUpdater.isUpdating.set(false)
                updateInProgress = false
            }
            // Only the not-needed and offline cases reach this point with the flag false, and they
            // report completion synchronously.
            if (!updateInProgress) {
                log.s("updateState - no changes")
                onStateUpdated()
            }
        }
    }

    override fun showPreferenceSettings(activity: Activity, appContext: AppContext) {
        log.s("showPreferenceSettings")
        checkThread()
        showPreferenceSettingsInternal(activity, appContext)
    }

    /**
     * Records the last known network state even when no renderer exists. Unlike the other host
     * calls, this does not call checkThread().
     */
    override fun networkStateChanged(online: Boolean) {
        log.s("network state changed: $online")
        sharedPreferenceDataProvider.put(PreferenceFlag.LAST_KNOWN_NETWORK_STATE.key, online)
        complianceRendererController?.networkStateChanged(online)
    }

    /**
     * The cached value defaults to true. The first report of false therefore notifies listeners,
     * while a first report of true only matches the default and does nothing.
     */
    override fun onSystemConsentStatusCollected(limitAdTrackingEnabled: Boolean) {
        if (limitAdTrackingEnabled != sharedPreferenceDataProvider.getBoolean(PreferenceFlag.CACHED_LIMIT_AD_TRACKING_ENABLED.key, true)) {
            sharedPreferenceDataProvider.put(PreferenceFlag.CACHED_LIMIT_AD_TRACKING_ENABLED.key, limitAdTrackingEnabled)
            notifyPreferencesChanged(listeners, listOf(PreferenceChange.SYSTEM_CONSENT_ENABLED_VALUE))
        }
    }

    /**
     * The order is: refresh visibility, set HAS_STATE_BEEN_COLLECTED, notify onStateUpdated, send
     * any pending preference changes, then send collection ready if nothing is on screen and
     * collection is possible.
     */
    override fun onStateUpdated() {
        log.s("onStateUpdated")
        checkThread()
        iabDataVisibilityUpdater.refresh()
        sharedPreferenceDataProvider.put(PreferenceFlag.HAS_STATE_BEEN_COLLECTED.key, true)
        notifyUpdated(listeners)
        // Listeners get preference changes only when pendingChanges() returns a non-null list.
        preferenceStateController.pendingChanges()?.let {
            notifyPreferencesChanged(listeners, it)
        }
        if (alreadyCollecting || settingsShowing || !preferenceCollectorController.canCollect()) {
            return
        }
        log.s("onStateUpdated - on collection ready")
        notifyCollectionReady(listeners)
    }

    /**
     * collectPreferencesInternal sets this back to false at the start of every attempt.
     */
    override fun onPreferenceCollectorSuccessful() {
        preferenceStateController.isCollected = true
    }

    /**
     * Also called directly by collectPreferencesInternal when collection is not possible, so a
     * caller still receives onCollectionCompleted in that case.
     */
    override fun onPreferencesCollected() {
        log.s("onPreferencesCollected")
        checkThread()
        this.alreadyCollecting = false
        this.settingsShowing = false
        iabDataVisibilityUpdater.refresh()
        preferenceStateController.pendingChanges()?.let {
            notifyPreferencesChanged(listeners, it)
        }
        notifyCollectionCompleted(listeners)
    }

    /**
     * A forced close keeps settingsShowing true, so the next onResume shows settings again.
     * Completion is reported whether or not the close was forced.
     */
    override fun onPreferenceSettingsClosed(forced: Boolean) {
        log.u("onPreferenceSettingsClosed - forced = {}", forced)
        if (!forced) {
            settingsShowing = false
        }
        notifyCollectionCompleted(listeners)
    }

    /**
     * Precondition order: reset isCollected, end at once through onPreferencesCollected if
     * collection is not possible, then ignore the call while a collection is already running. A
     * duplicate call sends no callback at all.
     */
    private fun collectPreferencesInternal(activity: Activity, preferenceCollectorId: String,
                                           appContext: AppContext? = null) {
        checkThread()
        preferenceStateController.isCollected = false
        if (!preferenceCollectorController.canCollect()) {
            log.s("collectPreferencesInternal - Can't collect, returning...")
            onPreferencesCollected()
            return
        }
        if (this.alreadyCollecting) {
            log.s("collectPreferencesInternal - Already collecting")
            return
        }
        alreadyCollecting = true
        // Set only after both checks pass, so a rejected call leaves the id for resuming
        // unchanged.
        lastCollectedPreferenceCollectorId = preferenceCollectorId

        // Initiator.valueOf throws IllegalArgumentException if the stored string is not an
        // Initiator constant name.
        var initiator: Initiator? = sharedPreferenceDataProvider.getString(PreferenceKey.PREFERENCE_COLLECTION_INITIATOR.key)?.let {
            Initiator.valueOf(it)
        }

        // An initiator left behind by the settings path is cleared, both stored and local, so a
        // normal collection does not pass PREFERENCE_SETTINGS on to the collector.
        if (initiator == Initiator.PREFERENCE_SETTINGS) {
            sharedPreferenceDataProvider.setString(null)
            initiator = null
        }

        complianceRendererController?.dismiss()
        // The third argument is false here and true on the settings path.
        complianceRendererController = ComplianceRendererController(activity, jsonParser, false,
                sharedPreferenceDataProvider)

        preferenceCollectorController.collectPreferences(complianceRendererController!!,
                appContext, preferenceCollectorId, initiator)
    }

    private fun showPreferenceSettingsInternal(activity: Activity, appContext: AppContext? = null) {
        checkThread()
        log.s("showPreferenceSettingsInternal")
        // When settings cannot be shown, this returns without any listener callback, unlike the
        // collection path, which reports completion.
        if (!preferenceSettingsController.canShow()) {
            log.s("showPreferenceSettingsInternal - can't show, returning...")
            return
        }
        if (this.settingsShowing) {
            log.s("showPreferenceSettingsInternal - already showing, return")
            return
        }

        // The flag is set before rendering starts, so a second call made meanwhile returns early.
        this.settingsShowing = true
        complianceRendererController?.dismiss()
        val rendererController = ComplianceRendererController(activity, jsonParser, true,
                sharedPreferenceDataProvider)
        complianceRendererController = rendererController
        // The settings controller gets the same renderer that this class holds, so a later dismiss
        // affects both.
        preferenceSettingsController.rendererController = rendererController
        // The stored app context is only replaced when one is passed in. A call from onResume,
        // which passes none, keeps the earlier one.
        appContext?.let {
            preferenceSettingsController.appContext = it
        }
        val collectors = preferenceSettingsController.collectors()

        // If there's only one collector, skip settings "overview" screen and use it immediately
        when {
            collectors.size == 1 -> {
                val collectorId = collectors.first().id
                preferenceSettingsController.log.u("Only [{}] PreferenceCollector available; showing it directly", collectorId)
                // PREFERENCE_SETTINGS is stored as the initiator before collectSingle runs. A
                // later normal collection clears it.
                preferenceSettingsController.sharedPreferenceDataProvider.setString(Initiator.PREFERENCE_SETTINGS.name)
                preferenceSettingsController.preferenceCollectorController.collectSingle(rendererController,
                        appContext, collectorId, Initiator.PREFERENCE_SETTINGS, isSettings = true)
            }
            else -> {
                // Builds the standard payload, then swaps its collector list for the settings
                // collectors, keeping the other fields unchanged.
                val payload = preferenceSettingsController.jsonParser.buildPayload()
                val data = PreferenceCollectorData("preference-settings",
                        PreferenceCollectorPayload(payload.regulations, payload.subjectId,
                                collectors, payload.subjectPreferences, payload.complianceChecks,
                                payload.nonIabVendors, payload.extras, payload.globalVendorList,
                                payload.configVersion))
                val dataJson = preferenceSettingsController.jsonParser.serialize(PreferenceCollectorData::class.java, data)
                // The overview path needs an app context; without one passed in, the one held by
                // the settings controller is used.
                val url = PreferenceCollectorUrl((appContext ?: preferenceSettingsController.appContext)!!, "preference-settings",
                        initiator = Initiator.PREFERENCE_SETTINGS).url
                preferenceSettingsController.log.u("url = {}", url)
                preferenceSettingsController.log.u("data json = {}", dataJson)

                // The settings controller is passed to load along with the URL and data, and the
                // load is flagged as preference settings.
                rendererController.load(url, dataJson, preferenceSettingsController, isPreferenceSettings = true)
            }
        }
    }

    private fun notifyCollectionCompleted(listeners: List<ComplianceListener>) {
        listeners.toList().forEach {
            it.onCollectionCompleted()
        }
    }

    private fun notifyCollectionReady(listeners: List<ComplianceListener>) {
        listeners.toList().forEach {
            it.onCollectionReady()
        }
    }

    private fun notifyUpdated(listeners: List<ComplianceListener>) {
        listeners.forEach {
            it.onStateUpdated()
        }
    }

    private fun notifyPreferencesChanged(listeners: List<ComplianceListener>,
                                         changes: List<PreferenceChange>) {
        // Every listener receives the same changes list object.
        listeners.forEach {
            it.onPreferencesChanged(changes)
        }
    }
}
