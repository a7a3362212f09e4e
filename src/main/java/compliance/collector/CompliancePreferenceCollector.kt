/*
 * Runs a preference-collection flow and tells registered listeners when collection finishes, when
 * the state changes and when collection is ready. collectPreferences first fills missing age and
 * evaluation results on the state controller. It then either ends at once through
 * onPreferencesCollected or hands a new renderer controller to the collector controller, whose
 * callbacks update IAB data visibility and pass events on to listeners. A shared collectionPending
 * flag lets onCollectionReady fire at most once between finish or close events, which set it back
 * to true. All lateinit dependencies must be assigned before any lifecycle or listener callback
 * runs, or property access throws.
 */
package compliance.collector

import advertising.AdvertisingIdInfoManager
import agerange.AgeRangeManager
import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import callback.CollectionCallback
import check.Checker
import checker.CheckerFactory
import com.a11.compliance.api.data.ComplianceSettings
import com.a11.compliance.core.collector.Initiator
import com.a11.compliance.core.data.internal.persistence.model.ComplianceChecks
import com.a11.compliance.core.data.internal.sharedpreferences.PreferencesDataProvider
import controller.PreferenceStateController
import di.AppContainer
import events.ComplianceEventListener
import iab.DataVisibilityListener
import iab.IabDataProvider
import iab.IabDataVisibilityUpdater
import io.bidmachine.x0_2
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.compliance.ListenerEntry
import preference.PreferenceCollectionRepository
import app.compliance.preference.PreferenceCollectorController
import app.compliance.preference.PreferenceCollectorListener
import app.compliance.controller.ComplianceRendererController
import state.ComplianceState
import util.ListUtils
import util.LoggerHolder

/**
 * As a lifecycle observer it tracks pauses and resumes, which decide when the advertising ID is
 * refreshed and when readiness is reported.
 */
internal class CompliancePreferenceCollector :
    ComplianceEventListener, DataVisibilityListener, PreferenceCollectorListener, DefaultLifecycleObserver {
    /**
     * The list is copied under its own lock before each notification, so the loops work on a
     * snapshot and changes to the list during callbacks do not affect them.
     */
    internal val listeners = ArrayList<ListenerEntry>()
    private var currentPreferences: ComplianceRendererController? = null
    private var preferenceViewOpen = false
    private var preferenceCollectionInProgress = false

    private var paused = false
    private var stateJob: Job? = null
    private var reinitialized = false

    /**
     * It starts as true, so the first readiness check with at least one listener succeeds.
     * isCollectionReady clears it, and the finish and close callbacks set it again.
     */
    private val collectionPending = AtomicBoolean(true)
    /**
     * Its value of 2000 becomes the web view timeout of each renderer controller created in
     * collectPreferences.
     */
    private val preferenceCollectionTimeout = lazy { 2000 }
    private lateinit var scope: CoroutineScope
    internal lateinit var defaultDispatcher: CoroutineDispatcher
    private lateinit var sharedPreferenceDataProvider: PreferencesDataProvider
    private lateinit var checkerFactory: CheckerFactory
    private lateinit var preferenceCollectorController: PreferenceCollectorController
    private lateinit var preferenceCollectionRepository: PreferenceCollectionRepository
    private lateinit var preferences: ComplianceSettings
    private lateinit var iabDataVisibilityUpdater: IabDataVisibilityUpdater
    private lateinit var iabDataProvider: IabDataProvider
    private lateinit var advertisingIdInfoManager: AdvertisingIdInfoManager
    private lateinit var eventTracker: AgeRangeManager
    internal lateinit var preferenceStateController: PreferenceStateController
    private lateinit var appContext: Context
    internal lateinit var processLifecycle: Lifecycle
    internal lateinit var complianceAppComponent: AppContainer

    private lateinit var complianceSettingsRepository: CollectorContinuation

    override fun onResume(owner: LifecycleOwner) {
        if (LoggerHolder.enabled) LoggerHolder.fileLogger.log("onResume")
        x0_2.u()

        // The advertising ID is refreshed only when a pause came before this resume, so the first
        // resume skips the refresh.
        if (paused) {
            advertisingIdInfoManager.refresh()
        }

        paused = false
        iabDataVisibilityUpdater.update()

        // Listeners are told that collection is ready only after the process lifecycle has reached
        // STARTED.
        scope.launch {
            waitForForegroundState()
            if (isCollectionReady()) {
                notifyCollectionReady(listeners)
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        if (LoggerHolder.enabled) LoggerHolder.fileLogger.log("onPause")
        paused = true
    }

    fun collectPreferences(
        newActivity: Activity,
        privacyPolicy: String? = null,
        consentHolder: CollectionCallback? = null
    ) {
        if (LoggerHolder.enabled) LoggerHolder.fileLogger.log("collectPreferences")
        x0_2.u()
        x0_2.u()

        // The age-limit and evaluation results are computed only while they are still null, so
        // later calls reuse the first values. stateChanged is cleared on every call.
        val stateController = preferenceStateController
        if (stateController.ageLimitPassed == null) {
            stateController.ageLimitPassed = stateController.preferences.checkerFactory.createChecker()
                .evaluateCheck(ComplianceChecks.AGE_LIMIT_PASSED)
        }
        if (stateController.evaluationResult == null) {
            stateController.evaluationResult =
                stateController.checkerFactory.createChecker().currentEvaluation().result
        }
        stateController.stateChanged = false

        // When collection is not allowed, the finish path still runs. Listeners get
        // onCollectionFinished and collectionPending is reset to true even though nothing was
        // shown.
        if (!preferenceCollectorController.canCollect()) {
            if (LoggerHolder.enabled) LoggerHolder.fileLogger.log("collectPreferencesInternal - Can't collect, returning...")
            this.onPreferencesCollected()
            return
        }

        // A second call made while one is running is dropped without any callbacks. The flag is
        // cleared only in onPreferencesCollected.
        if (preferenceCollectionInProgress) {
            if (LoggerHolder.enabled) LoggerHolder.fileLogger.log("collectPreferencesInternal - Already collecting")
            return
        }

        preferenceCollectionInProgress = true

        var initiator: Initiator? = null

        // The stored text must match an Initiator constant name, because valueOf throws otherwise.
        // When no value is stored, initiator stays null.
        sharedPreferenceDataProvider.getString("O7ComplianceEvent_PreferenceCollectionInitiator")?.let {
            initiator = Initiator.valueOf(
                it
            )

            // A stored preference-settings initiator is cleared instead of being reused
            if (initiator == Initiator.PREFERENCE_SETTINGS) {
                sharedPreferenceDataProvider.setPreferenceCollectionInitiator(null)
                initiator = null
            }
        }

        // The previous renderer controller is cleaned before the new one replaces it.
        this.currentPreferences?.let { controller ->
            controller.clean()
        }

        // The activity is held through a weak reference, so the controller does not keep it alive.
        // The callback is assigned only when one was passed in.
        val rendererController =
            complianceAppComponent.createRendererController().apply {
                activityReference = WeakReference(newActivity)
                webViewManager.viewTimeout = preferenceCollectionTimeout.value
                if (consentHolder != null) {
                    collectionCallback = consentHolder
                }
            }

        this.preferenceCollectorController.collectPreferences(
            rendererController,
            privacyPolicy,
            initiator
        )
        this.currentPreferences = rendererController
    }

    fun getChecker(): Checker {
        return this.checkerFactory.createChecker()
    }

    fun getPreferences() = preferences

    fun getScope() = scope

    fun getSharedPreferenceDataProvider() = this.sharedPreferenceDataProvider

    override fun onPreferenceSettingsClosed() {
        if (LoggerHolder.enabled) LoggerHolder.fileLogger.log("onPreferenceSettingsClosed")
        preferenceViewOpen = false

        // The flag is set back to true before each listener hears onCollectionFinished, so a later
        // resume or state update can report readiness again. With no listeners the flag keeps its
        // value.
        synchronized(listeners) {
            ArrayList(listeners)
        }.forEach {
            this.collectionPending.set(true)
            it.listener.onCollectionFinished()
        }
    }

    override fun onPreferencesCollected() {
        if (LoggerHolder.enabled) LoggerHolder.fileLogger.log("onPreferencesCollected")
        x0_2.u()

        preferenceCollectionInProgress = false
        preferenceViewOpen = false
        iabDataVisibilityUpdater.update()

        // Listeners hear onPreferencesChanged before onCollectionFinished, and only when the state
        // controller returns a non-null change list.
        this.preferenceStateController.getChangedPreferences()?.let {
            notifyPreferencesChanged(listeners, it)
        }

        synchronized(listeners) { ArrayList(listeners) }.forEach {
            this.collectionPending.set(true)
            it.listener.onCollectionFinished()
        }
    }

    override fun onStateUpdated() {
        if (LoggerHolder.enabled) LoggerHolder.fileLogger.log("onStateUpdated")
        x0_2.u()

        iabDataVisibilityUpdater.update()
        // Records in shared preferences that a state has been collected.
        getSharedPreferenceDataProvider().putValue(true, SP_HAS_STATE_BEEN_COLLECTED)

        synchronized(listeners) { ArrayList(listeners) }.forEach {
            it.listener.onStateUpdated()
        }

        this.preferenceStateController.getChangedPreferences()?.let {
            notifyPreferencesChanged(listeners, it)
        }

        // Unlike the check in onResume, this readiness check does not wait for the process to
        // reach the foreground.
        scope.launch {
            if (isCollectionReady()) {
                notifyCollectionReady(listeners)
            }
        }
    }

    /**
     * The flag is read and cleared on defaultDispatcher when there are listeners to notify.
     */
    private suspend fun isCollectionReady(): Boolean = withContext(defaultDispatcher) {
        // compareAndSet succeeds for only one caller, so when onResume and onStateUpdated check at
        // the same time, at most one of them notifies. With no listeners, && short-circuits and
        // the flag is left untouched.
        synchronized(listeners) { listeners.isNotEmpty() } && collectionPending.compareAndSet(true, false)
    }

    /**
     * collectionPending is cleared again during notification. The list passed in is the listeners
     * field, which is copied under its lock.
     */
    private fun notifyCollectionReady(listeners: List<ListenerEntry>) {
        synchronized(listeners) { ArrayList(listeners) }.forEach {
            this.collectionPending.set(false)
            it.listener.onCollectionReady()
        }
    }

    private fun notifyPreferencesChanged(listeners: List<ListenerEntry>, changes: List<*>) {
        ListUtils.forEachListener(listeners) {
            it.listener.onPreferencesChanged(changes)
        }
    }

    // Suspends until the process is at least started
    private suspend fun waitForForegroundState() {
        // withStarted resumes once the lifecycle is STARTED and its block is empty, so it only
        // waits. The check skips the call when the process is already started.
        if (processLifecycle.currentState < Lifecycle.State.STARTED) {
            processLifecycle.withStarted { }
        }
    }

    fun updateState(state: ComplianceState) {
        // Cancelling the previous job means that, when calls overlap, only the newest state is
        // applied, provided the main thread has not yet run the earlier update.
        stateJob?.cancel()

        val message = "updateState: '$state'"
        if (LoggerHolder.enabled) LoggerHolder.fileLogger.log(message)

        // Settings data is stored synchronously, before the launched update runs. It is left
        // unchanged when the state carries none.
        state.settingsData?.apply { complianceSettingsRepository.settingsData = this }

        stateJob = scope.launch(Dispatchers.Main) {
            preferenceStateController.updateState(state)
        }
    }

    /**
     * These lifecycle callbacks add no behaviour of their own.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
    }

    override fun onDestroy(owner: LifecycleOwner) {
    }
}

/**
 * This shared-preferences key is set to true each time onStateUpdated runs.
 */
internal const val SP_HAS_STATE_BEEN_COLLECTED = "O7Compliance_HasStateBeenCollected"
