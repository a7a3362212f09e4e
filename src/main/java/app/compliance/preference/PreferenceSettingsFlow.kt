/*
 * Runs the preference settings screen of a compliance flow. canShow gates it on four checks: ready
 * collectors, a stored web-bundle flag, the compliance mode and an age check. showCollector then
 * either opens the only ready collector directly or turns a stored payload into JSON and hands it,
 * with a URL, to the renderer. As the renderer's listener it gets the shown, result, close and
 * failure callbacks, sending results to the collector manager and the close to the settings
 * listener. Every method except convertRect casts the Any-typed fields to concrete types, so only
 * the full constructor gives them values those casts accept.
 */
package app.compliance.preference

import android.content.Context
import android.graphics.Rect
import checker.ComplianceCheckerFactory
import com.a11.compliance.core.analytics.ComplianceMode
import com.a11.compliance.core.collector.Initiator
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorInputData
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorInputPayload
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorResultData
import com.a11.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.a11.compliance.core.data.internal.sharedpreferences.SharedPreferencesDataProvider
import logging.LoggerHolder
import app.compliance.controller.ComplianceRendererController
import app.compliance.controller.RendererListener
import compliance.collector.ComplianceWebLoader
import settings.PreferenceSettingsListener
import persistence.JsonParser
import persistence.PersistenceController
import units.dpToPx

public class PreferenceSettingsFlow : RendererListener {
    // When built from a context alone, these fields hold rects instead of the collaborators.
    val appContext: Context
    val sharedPreferencesProvider: Any
    val persistenceDataController: Any
    val collectorManager: Any
    val complianceCheckerFactory: Any
    val listener: Any
    val webLoader: Any
    val jsonParser: Any
    /**
     * showCollector stores the controller here; onScreenShown, onPreferenceResult and onClosed
     * cast it, so with the full constructor they need showCollector to have run first.
     */
    lateinit var rendererController: Any

    /**
     * Keeps the application context rather than the given one, so an Activity passed in is not
     * retained by this object.
     */
    public constructor(context: Context) {
        appContext = context.applicationContext
        sharedPreferencesProvider = Rect()
        persistenceDataController = Rect()
        collectorManager = Rect()
        complianceCheckerFactory = Rect()
        listener = Rect()
        webLoader = Rect()
        jsonParser = Rect()
        rendererController = Rect()
    }

    /**
     * Stores each collaborator exactly as given, and here appContext is used as passed rather than
     * converted to the application context.
     */
    public constructor(
        sharedPreferencesDataProvider: SharedPreferencesDataProvider,
        persistenceDataController: PersistenceController,
        collectorManager: PreferenceCollectorManager,
        complianceCheckerFactory: ComplianceCheckerFactory,
        listener: PreferenceSettingsListener,
        webLoader: ComplianceWebLoader,
        jsonParser: JsonParser,
        appContext: Context
    ) {
        this.sharedPreferencesProvider = sharedPreferencesDataProvider
        this.persistenceDataController = persistenceDataController
        this.collectorManager = collectorManager
        this.complianceCheckerFactory = complianceCheckerFactory
        this.listener = listener
        this.webLoader = webLoader
        this.jsonParser = jsonParser
        this.appContext = appContext
    }

    override fun onScreenShown(screenKey: String) {
        if (LoggerHolder.enabled) {
            LoggerHolder.fileLogger.log("onScreenShown")
        }
        (rendererController as ComplianceRendererController).onScreenShown()
    }

    /**
     * Records PREFERENCE_SETTINGS as the collector initiator, then asks the manager to collect for
     * the collector id in the result; a null payload or id makes the !! throw a
     * NullPointerException.
     */
    override fun onPreferenceResult(result: PreferenceCollectorResultData) {
        (sharedPreferencesProvider as SharedPreferencesDataProvider).saveCollectorInitiator("PREFERENCE_SETTINGS")
        val controller = rendererController as ComplianceRendererController
        (collectorManager as PreferenceCollectorManager).collectPreferences(
            controller,
            result.payload!!.preferenceCollectorId!!,
            Initiator.PREFERENCE_SETTINGS
        )
    }

    /**
     * Writes each edge of rect, converted from dp to px with appContext, into rect1; rect itself
     * is not modified.
     */
    fun convertRect(rect: Rect, rect1: Rect) {
        rect1.set(
            rect.left.toFloat().dpToPx(appContext),
            rect.top.toFloat().dpToPx(appContext),
            rect.right.toFloat().dpToPx(appContext),
            rect.bottom.toFloat().dpToPx(appContext),
        )
    }

    /**
     * All four checks are computed before logging so the log line shows each value. The web-bundle
     * flag defaults to true when the key is absent. For example, with one ready collector, no
     * stored flag, UNPROTECTED mode and a passed age check, the result is true; any other mode
     * makes it false.
     */
    fun canShow(): Boolean {
        val eligibleCollectors = getEligibleCollectors()
        val isReadyForShow = eligibleCollectors.isNotEmpty()
        val preferences = sharedPreferencesProvider as SharedPreferencesDataProvider
        val isWebBundleReady = preferences.getBoolean("O7Compliance_IsWebBundleReady", true)
        val isUnprotectedMode = preferences.getComplianceMode() == ComplianceMode.UNPROTECTED
        val isAgeLimitPassed =
            (complianceCheckerFactory as ComplianceCheckerFactory).getComplianceChecker().checkAgeLimit().passed
        val message = "canShow - isAnyEditablePreferenceCollectorReadyForShow = $isReadyForShow, isWebBundleReady = $isWebBundleReady, isUnprotectedMode = $isUnprotectedMode, isAgeLimitPassed = $isAgeLimitPassed"
        if (LoggerHolder.enabled) {
            LoggerHolder.fileLogger.log(message)
        }
        return isReadyForShow && isWebBundleReady && isUnprotectedMode && isAgeLimitPassed
    }

    /**
     * Keeps only the PREFERENCE_SETTINGS-eligible collectors that the manager reports ready,
     * collected into a new list, which is empty when none qualify.
     */
    fun getEligibleCollectors(): ArrayList<SubjectPreferenceCollector> {
        val manager = collectorManager as PreferenceCollectorManager
        return manager.getEligiblePreferenceCollectors(Initiator.PREFERENCE_SETTINGS)
            .filterTo(ArrayList()) { manager.isReadyForShow(it) }
    }

    /**
     * The controller is stored before anything else so the renderer callbacks can reach it.
     */
    suspend fun showCollector(rendererController: ComplianceRendererController) {
        this.rendererController = rendererController
        val eligibleCollectors = getEligibleCollectors()
        // A single collector is opened directly instead of through the settings screen
        if (eligibleCollectors.size == 1) {
            // For a list [c], collector c is opened with the final flag true and the method
            // returns; lists of zero or two or more collectors go on to the settings screen.
            val collectorId = eligibleCollectors.first().id
            val message = "Only [$collectorId] PreferenceCollector available; showing it directly"
            if (LoggerHolder.enabled) {
                LoggerHolder.fileLogger.log(message)
            }
            (sharedPreferencesProvider as SharedPreferencesDataProvider).saveCollectorInitiator("PREFERENCE_SETTINGS")
            (collectorManager as PreferenceCollectorManager).openPreferenceCollector(
                rendererController,
                collectorId,
                Initiator.PREFERENCE_SETTINGS,
                true
            )
            return
        }
        // Rebuilds the stored payload with its collector list replaced by the eligible ones; the
        // constructor takes the fields in a different order than they are read here (label second,
        // settings and source last).
        val payload = (persistenceDataController as PersistenceController).getPreferenceCollectorInputPayload()
        val regulations = payload.regulations
        val settings = payload.settings
        val source = payload.source
        val label = payload.label
        val options = payload.options
        val entries = payload.entries
        val extraEntries = payload.extraEntries
        val metadata = payload.metadata
        val inputPayload = PreferenceCollectorInputPayload(
            regulations, label, eligibleCollectors, options, entries, extraEntries, metadata, settings, source
        )
        // The same "preference-settings" name is used for the data, the URL provider and the
        // renderer call below.
        val inputData = PreferenceCollectorInputData("preference-settings", inputPayload)
        val dataJson = (jsonParser as JsonParser).toJson(PreferenceCollectorInputData::class.java, inputData)
        val initiator = Initiator.PREFERENCE_SETTINGS
        val urlProvider = PreferenceCollectorUrlProvider(
            "preference-settings",
            initiator = initiator,
            webLoader = webLoader as ComplianceWebLoader,
            sharedPreferencesDataProvider = sharedPreferencesProvider as SharedPreferencesDataProvider
        )
        // Uses the renderer's activity when get() returns one, otherwise the application context.
        val context = rendererController.activity.get() ?: appContext
        val url = urlProvider.getUrl(context)
        val urlMessage = "url = $url"
        if (LoggerHolder.enabled) {
            LoggerHolder.fileLogger.log(urlMessage)
        }
        val dataMessage = "data json = $dataJson"
        if (LoggerHolder.enabled) {
            LoggerHolder.fileLogger.log(dataMessage)
        }
        // Passes this flow as the listener, so the renderer's later callbacks arrive at the
        // overrides in this class.
        rendererController.show(url, dataJson, "preference-settings", this, true)
    }

    /**
     * Destroys the renderer before telling the settings listener that the screen closed.
     */
    override fun onClosed() {
        (rendererController as ComplianceRendererController).onDestroy()
        (listener as PreferenceSettingsListener).onPreferenceSettingsClosed()
    }

    /**
     * A failure is only logged; neither the renderer nor the listener is told.
     */
    override fun onFailure(error: String) {
        val message = "error = $error"
        if (LoggerHolder.enabled) {
            LoggerHolder.fileLogger.log(message)
        }
    }
}
