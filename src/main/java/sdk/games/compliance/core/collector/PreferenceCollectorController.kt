/*
 * Runs a preference collection as a queue of collectors shown one by one in a renderer, which
 * reports back through onSuccess or onFailure on this object. collectPreferences queues the
 * collectors still due, and collectSingle queues one by id; both go through start, which replaces
 * any run in progress. Each answer is merged into the stored config before the next page's payload
 * is built, so later pages see earlier answers.
 */
package sdk.games.compliance.core.collector

import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorData
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorPayload
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorResultData
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorResultPayload
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.collector.Initiator
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import org.slf4j.LoggerFactory
import sdk.games.compliance.api.model.AppContext
import sdk.games.compliance.api.service.analytics.AnalyticsService
import sdk.games.compliance.core.data.internal.persistence.JsonParser
import sdk.games.compliance.core.data.internal.persistence.PersistenceDataController
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider
import sdk.games.compliance.core.renderer.ComplianceRendererController
import sdk.games.compliance.core.renderer.RendererListener
import sdk.games.compliance.core.rules.evaluation.factory.ConsentEvaluatorFactory
import sdk.games.compliance.core.rules.evaluation.factory.EvaluationContext

/**
 * Shows the collectors to be shown, one page after another, in the renderer. Each answer is
 * stored as it comes and leaves protected mode; when the last page ends (or one fails) the
 * renderer is dismissed and the collection reported.
 */
internal class PreferenceCollectorController(
    private val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    @Suppress("unused") private val analyticsService: AnalyticsService,
    private val persistenceDataController: PersistenceDataController,
    private val successListener: PreferenceCollectorSuccessListener,
    private val collectedListener: PreferencesCollectedListener,
    private val evaluatorFactory: ConsentEvaluatorFactory,
    val jsonParser: JsonParser,
) : RendererListener {
    private val log = LoggerFactory.getLogger("O7Compliance")
    /**
     * Set for the length of one run and cleared by finish; while it is null, showNext does
     * nothing.
     */
    private var renderer: ComplianceRendererController? = null
    /**
     * Kept across runs, because start overwrites it only when a non-null context is passed, so
     * later pages reuse the last known one.
     */
    private var appContext: AppContext? = null
    private var initiator: Initiator? = null
    private var isSettings = false
    private val queue = ArrayDeque<SubjectPreferenceCollector>()
    /**
     * The collector on screen, which onSuccess needs to record that collector's own answer.
     */
    private var current: SubjectPreferenceCollector? = null

    fun canCollect() = eligible("all").isNotEmpty()

    /**
     * A collector is kept when it is marked show, its stored answer's version differs from its own
     * (for example stored 1 and collector 2, or no answer at all), its id matches or "all" was
     * asked, and every evaluator in dependsOnEvaluators returns null.
     */
    private fun eligible(preferenceCollectorId: String): List<SubjectPreferenceCollector> {
        val config = persistenceDataController.getComplianceModuleConfig()
        val context = EvaluationContext(
            config, persistenceDataController.getNonIabVendors(), sharedPreferenceDataProvider, null
        )
        // A collector is shown until the user answered its version.
        return config.subjectPreferenceCollectors.orEmpty().filter { collector ->
            collector.show && config.subjectPreferences?.get(collector.id)?.version != collector.version &&
                (preferenceCollectorId == "all" || collector.id == preferenceCollectorId) &&
                collector.dependsOnEvaluators.orEmpty().all { evaluatorFactory.create(it).evaluate(context) == null }
        }
    }

    fun collectPreferences(
        renderer: ComplianceRendererController, appContext: AppContext?, preferenceCollectorId: String,
        initiator: Initiator?,
    ) {
        start(renderer, appContext, initiator, false, eligible(preferenceCollectorId))
    }

    /** One collector, shown or not (the settings open any editable one). */
    fun collectSingle(
        renderer: ComplianceRendererController, appContext: AppContext?, preferenceCollectorId: String,
        initiator: Initiator?, isSettings: Boolean = false,
    ) {
        // Looked up by id alone, ignoring show, version and evaluators. An unknown id queues
        // nothing, so start ends at once in finish, which dismisses the renderer and reports the
        // collection as done.
        val collector = persistenceDataController.getComplianceModuleConfig().subjectPreferenceCollectors
            ?.find { it.id == preferenceCollectorId }
        start(renderer, appContext, initiator, isSettings, listOfNotNull(collector))
    }

    private fun start(
        renderer: ComplianceRendererController, appContext: AppContext?, initiator: Initiator?,
        isSettings: Boolean, collectors: List<SubjectPreferenceCollector>,
    ) {
        // A run already in progress is replaced: its remaining queue is dropped and its renderer
        // reference overwritten.
        this.renderer = renderer
        appContext?.let { this.appContext = it }
        this.initiator = initiator
        this.isSettings = isSettings
        queue.clear()
        queue.addAll(collectors)
        showNext()
    }

    private fun showNext() {
        val renderer = renderer ?: return
        val collector = queue.removeFirstOrNull()
        current = collector
        if (collector == null) {
            finish()
            return
        }
        // Built fresh for every page, so it carries the answers saved by the earlier pages of this
        // run.
        val payload = persistenceDataController.buildPayload()
        val data = PreferenceCollectorData(
            collector.id,
            PreferenceCollectorPayload(
                payload.regulations, collector.version, listOf(collector), payload.subjectPreferences,
                payload.complianceChecks, payload.nonIabVendors, payload.extras, payload.globalVendorList,
                collector.id,
            ),
        )
        val url = PreferenceCollectorUrl(appContext, collector.id, collector.content, initiator).url
        log.debug("collect {}: {}", collector.id, url)
        // This object is the renderer listener, so the page's result comes back as onSuccess or
        // onFailure below.
        renderer.load(url, jsonParser.serialize(PreferenceCollectorData::class.java, data), this, isSettings)
    }

    override fun onSuccess(result: PreferenceCollectorResultData) {
        val collector = current
        // A result without a payload is treated as an empty one, so the collector's own answer is
        // still stored.
        val payload = result.payload ?: PreferenceCollectorResultPayload()
        // The answer of this collector is kept even when the page sent no preference of its own.
        val answers = LinkedHashMap(payload.subjectPreferences.orEmpty())
        // For example, collector "a" at version 3 whose page returns only {"b": …} yields {"b": …,
        // "a": SubjectPreference(3, now)}. An answer the page did send for "a" is left as it is.
        if (collector != null && !answers.containsKey(collector.id)) {
            answers[collector.id] = SubjectPreference(collector.version, System.currentTimeMillis())
        }
        persistenceDataController.savePreferenceCollectorResult(payload.copy(subjectPreferences = answers))
        // One successful page is enough to leave protected mode, even if a later page fails.
        sharedPreferenceDataProvider.setComplianceMode(ComplianceMode.UNPROTECTED)
        successListener.onPreferenceCollectorSuccessful()
        showNext()
    }

    /**
     * Pages after a failure are dropped, while answers saved by earlier pages of the run stay
     * stored.
     */
    override fun onFailure(reason: String) {
        log.debug("collection failed: {}", reason)
        queue.clear()
        finish()
    }

    private fun finish() {
        // The collected listener is called at every end of a run, whether the queue emptied or a
        // page failed.
        current = null
        renderer?.dismiss()
        renderer = null
        collectedListener.onPreferencesCollected()
    }
}
