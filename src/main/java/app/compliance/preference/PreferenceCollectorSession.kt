/*
 * Runs one preference-collector pass. startCollection serialises the collector input, builds the
 * page address with CollectorUrlBuilder, records the start time and hands everything to the
 * renderer controller, with this object as the listener. The renderer then calls onShown,
 * onCompleted, onClosed or onFailure. Each of these tracks an analytics event timed from the
 * start, and the last three forward the outcome to the upstream listener. onShown stores the A/B
 * action it fetches in a field that onCompleted later reads to decide whether age-gate stats are
 * copied into the result. alreadyCompleted stops onClosed from reporting once a completion has
 * been handled.
 */
package app.compliance.preference

import pelnefen.PelneFenActionConfigFactory
import analytics.AnalyticsEvent
import analytics.IAnalytics
import android.content.Context
import android.content.Intent
import app.compliance.controller.IComplianceRendererController
import app.compliance.controller.RendererListener
import com.a11.compliance.core.collector.Initiator
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorInputData
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorResultData
import com.a11.compliance.core.data.internal.persistence.model.SubjectPreference
import com.a11.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.a11.compliance.core.data.internal.sharedpreferences.PreferencesDataProvider
import com.a11.compliance.core.ui.pelnefen.PelneFenActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import persistence.JsonParser
import persistence.PersistenceController
import settings.IComplianceSettingsRepository
import tracking.AppInstallTracker
import util.LoggerHolder

/**
 * Owns the complete lifecycle of ONE PreferenceCollector run and acts as the
 * renderer listener for it.
 */
internal class PreferenceCollectorSession(
    private val sessionId: Long = -1L,
    private val analytics: IAnalytics,
    private val sharedPreferencesDataProvider: PreferencesDataProvider,
    private val collectorsDataController: PersistenceController,
    private val subjectPreferenceCollector: SubjectPreferenceCollector,
    /** Upstream callback that receives the session's results. */
    private val rendererListener: RendererListener,
    private val rendererController: IComplianceRendererController,
    private val complianceSettingsRepository: IComplianceSettingsRepository,
    private val jsonParser: JsonParser,
    private val context: Context,
    private val scope: CoroutineScope,
    private var _abTestActionTaken: Int? = null
) : RendererListener {

    /**
     * Stays at -1 until startCollection sets it just before evaluate. A callback arriving before
     * that would report a duration close to the raw current time.
     */
    private var startTime: Long = -1L
    /**
     * Set by onCompleted, so a close that follows a completion is not reported as a collection
     * closed mid-way.
     */
    private var alreadyCompleted = false

    // -------------------------------------------------------------------------
    // RendererListener
    // -------------------------------------------------------------------------

    override fun onShown(collectCode: String) {
        val duration = System.currentTimeMillis() - startTime
        analytics.track(
            AnalyticsEvent(
                category = "compliance",
                name = "pref-collector-shown",
                duration = duration,
                visible = true,
                collectorId = subjectPreferenceCollector.id,
                complianceCode = sharedPreferencesDataProvider.getComplianceMode().tag,
                sessionId = sessionId,
                permitted = true
            )
        )
        // The A/B fetch is suspendable, so it runs on the session scope. Its action is kept in
        // _abTestActionTaken for onCompleted to reuse.
        scope.launch {
            val appConfig = AppInstallTracker.config()
            val abTest = appConfig.fetchAbTest()
            _abTestActionTaken = abTest?.actionTaken
            val actionInfo = PelneFenActionConfigFactory.from(_abTestActionTaken)
            // Only the age_gate code with a recognised action config opens PelneFenActivity,
            // passing the action as the slider type. NEW_TASK lets startActivity work when context
            // is not an Activity.
            if (collectCode == "age_gate" && actionInfo != null) {
                val launchIntent = Intent(context, PelneFenActivity::class.java).apply {
                    putExtra("pelneFenSliderType", actionInfo.actionTaken)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(launchIntent)
            } else {
                // Any other code, or an action with no config, shows the renderer itself.
                rendererController.show()

                // otherwise we want to close it here.
                PelneFenActivity.finishActive()
            }
        }
    }

    override fun onCompleted(result: PreferenceCollectorResultData) {
        // Set first, so an onClosed that arrives after this point returns early.
        alreadyCompleted = true
        val prefCollectorId = subjectPreferenceCollector.id

        // Copy the age gate interaction stats into the reported preference values
        val resultPayload = result.payload
        // Stats are merged only for the age_gate collector. Both the stored stats and the result's
        // age_gate values must exist, and the A/B action must map to a config. Otherwise the
        // payload is reported unchanged.
        if (prefCollectorId == "age_gate") {
            val collectorStats = collectorsDataController.getData().config.preferenceCollectors
                ?.firstOrNull { it.id == "age_gate" }
                ?.stats
            val pelneFenValues = resultPayload?.subjectPreferences?.get("age_gate")?.values

            if (collectorStats != null && pelneFenValues != null) {
                // This reads whatever the onShown coroutine stored. If that coroutine has not yet
                // finished, the constructor value is used instead.
                if (PelneFenActionConfigFactory.from(_abTestActionTaken) != null) {
                    // The four stats keys are put into the age_gate values object taken from the
                    // result payload.
                    pelneFenValues.put("sliderUsages", collectorStats.get("sliderUsages"))
                    pelneFenValues.put("sliderTaps", collectorStats.get("sliderTaps"))
                    pelneFenValues.put("buttonTaps", collectorStats.get("buttonTaps"))
                    pelneFenValues.put("finalMethod", collectorStats.get("finalMethod"))
                }
            }
        }

        // The event data is only this collector's subject preference as JSON. It is null when the
        // payload or the entry is missing.
        val duration = System.currentTimeMillis() - startTime
        analytics.track(
            AnalyticsEvent(
                category = "compliance",
                name = "pref-collector-completed",
                duration = duration,
                visible = true,
                data = resultPayload?.subjectPreferences
                    ?.get(prefCollectorId)
                    ?.let { jsonParser.toJson(SubjectPreference::class.java, it) },
                collectorId = prefCollectorId,
                complianceCode = sharedPreferencesDataProvider.getComplianceMode().tag,
                sessionId = sessionId,
                permitted = true
            )
        )
        rendererListener.onCompleted(result)
    }

    override fun onClosed() {
        if (alreadyCompleted) {
            if (LoggerHolder.enabled) {
                LoggerHolder.fileLogger.log("onClosed - alreadyCompleted, returning")
            }
            return
        }
        // This event has no category or name. The data text is what marks it as a close before
        // completion.
        val duration = System.currentTimeMillis() - startTime
        analytics.track(
            AnalyticsEvent(
                duration = duration,
                collectorId = subjectPreferenceCollector.id,
                complianceCode = sharedPreferencesDataProvider.getComplianceMode().tag,
                sessionId = sessionId,
                data = "renderer-closed-mid-collection"
            )
        )
        rendererListener.onClosed()
    }

    override fun onFailure(errorCode: String) {
        // The renderer is cleaned before reporting. Unlike onClosed, there is no alreadyCompleted
        // check, so a failure is always reported and forwarded.
        rendererController.clean()
        val duration = System.currentTimeMillis() - startTime
        analytics.track(
            AnalyticsEvent(
                duration = duration,
                collectorId = subjectPreferenceCollector.id,
                complianceCode = sharedPreferencesDataProvider.getComplianceMode().tag,
                sessionId = sessionId,
                data = errorCode
            )
        )
        rendererListener.onFailure(errorCode)
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    /**
     * Builds the URL + data JSON and hands them to the renderer controller.
     * Returns immediately - completion is reported via [onCompleted] or [onClosed].
     */
    internal suspend fun startCollection(renderInBackground: Boolean, initiator: Initiator) {
        // The input JSON wraps the collector id together with the payload built by the persistence
        // controller.
        val inputJson = jsonParser.toJson(
            PreferenceCollectorInputData::class.java,
            PreferenceCollectorInputData(
                id = subjectPreferenceCollector.id,
                payload = collectorsDataController.buildInputPayload()
            )
        )
        // The URL is built from the renderer's activity while it is still referenced, and from the
        // session context otherwise. The orientation sent in the URL comes from whichever of these
        // is used.
        val surl = CollectorUrlBuilder(
            subPage = subjectPreferenceCollector.subPage,
            queryParams = subjectPreferenceCollector.queryParams,
            initiator = initiator,
            complianceSettingsRepository = complianceSettingsRepository,
            sharedPreferencesDataProvider = sharedPreferencesDataProvider
        ).buildUrl(rendererController.activity.get() ?: context)

        if (LoggerHolder.enabled) {
            LoggerHolder.fileLogger.log("url = $surl")
        }
        if (LoggerHolder.enabled) {
            LoggerHolder.fileLogger.log("dataJson = $inputJson")
        }

        // startTime is set only after the URL and JSON are ready, so the callback durations
        // measure from hand-off, not from building.
        startTime = System.currentTimeMillis()
        analytics.track(
            AnalyticsEvent(
                category = "compliance",
                name = "pref-collector-started",
                visible = true,
                collectorId = subjectPreferenceCollector.id,
                complianceCode = sharedPreferencesDataProvider.getComplianceMode().tag,
                sessionId = sessionId,
                permitted = true
            )
        )
        // The session passes itself as the listener, so the renderer's callbacks arrive at the
        // overrides above. The call does not wait for the outcome.
        rendererController.evaluate(surl, inputJson, subjectPreferenceCollector.id, this, renderInBackground)
    }
}
